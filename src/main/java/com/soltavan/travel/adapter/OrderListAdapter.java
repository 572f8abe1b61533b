/*
 * Backs a ListView of orders: each row shows an order's number, a status label and the car's
 * plate, model, fuel use, gear, seats, licence class, per-km and per-minute fees, off-site return
 * price and owning merchant. The status label comes from up to three numeric string fields, read
 * as a nested decision. Order status is checked first, then review status for status 3, then pay
 * status for an approved review. changeData swaps the data and redraws the list.
 */
package com.soltavan.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltavan.travel.R;
import com.soltavan.travel.model.OrderBean;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {
    private ArrayList<OrderBean> orderList;
    private Context mContext;
    /**
     * 已完成
     */
    public static final String 已完成 = "已完成";


    /**
     * Keeps the caller's list object itself. A null list is allowed and shows no rows until
     * changeData supplies one.
     */
    public OrderListAdapter(Context context, ArrayList<OrderBean> orderList) {
        this.orderList = orderList;
        this.mContext = context;
    }

    /**
     * A null argument is ignored, but the list still redraws. Otherwise the first non-null list is
     * adopted as the held object and later ones are copied into it, which clears and refills
     * whatever list the adapter currently holds.
     */
    public void changeData(ArrayList<OrderBean> orderList) {
        if (orderList != null) {
            if (this.orderList == null) {
                this.orderList = orderList;
            } else {
                this.orderList.clear();
                this.orderList.addAll(orderList);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orderList == null ? 0 : orderList.size();
    }

    @Override
    public OrderBean getItem(int position) {
        return orderList == null ? null : orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id names a different order after the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only the holder object travels on the tag. Its TextView fields are filled by the lookups
        // below on every bind, for fresh and recycled rows alike.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.order_item, parent, false);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.order_num = (TextView) convertView.findViewById(R.id.order_num);
        viewHolder.order_num.setText("订单编号 ：" + orderList.get(position).getId());
        viewHolder.order_status = (TextView) convertView.findViewById(R.id.order_status);

        // Integer.parseInt throws NumberFormatException for null or non-numeric text, so each
        // status field read here must hold a plain integer. Example: orderStatus "3", checkinfo
        // "2" and payStatus "1" go through case 3, then inner case 2, then pay case 1, and show
        // 支付成功.
        switch (Integer.parseInt(orderList.get(position).getOrderStatus())) {
            case 1:           //已预约
                viewHolder.order_status.setText("预约");
                break;
            case 2:
                viewHolder.order_status.setText("进行中");
                break;
            case 3:
                // For status 3 the label comes from the review status (checkinfo) instead, and for an
                // approved order (2) from the pay status; values outside 0–3 set no text.
                switch (Integer.parseInt(orderList.get(position).getCheckinfo())) {   //完成 -> 审核状态
                    case 0:
                        viewHolder.order_status.setText("完成");
                        break;
                    case 1:
                        viewHolder.order_status.setText("待审核");
                        break;
                    case 2:
                        switch (Integer.parseInt(orderList.get(position).getPayStatus())) {
                            case 0:
                                viewHolder.order_status.setText("未支付");
                                break;
                            case 1:
                                viewHolder.order_status.setText("支付成功");
                                break;
                            case 2:
                                viewHolder.order_status.setText("已退费");
                                break;
                            case 3:
                                viewHolder.order_status.setText("支付失败");
                                break;
                        }
                        break;
                    case 3:
                        viewHolder.order_status.setText("审核不通过");
                        break;
                }
                break;
            // Status 4 is the last outer case; a status outside 1–4 sets no label text.
            case 4:
                viewHolder.order_status.setText("已取消");
                break;
        }


        viewHolder.order_car_license = (TextView) convertView.findViewById(R.id.order_car_license);
        viewHolder.order_car_license.setText("车牌号码 ：" + orderList.get(position).getLicense());
        viewHolder.order_car_type = (TextView) convertView.findViewById(R.id.order_car_type);
        viewHolder.order_car_type.setText("车型 ：" + orderList.get(position).getModels());
        viewHolder.order_car_Fuel = (TextView) convertView.findViewById(R.id.order_car_Fuel);
        // Fuel use, seats and fees are shown exactly as the getters return them, between a label
        // and a unit, with no rounding or formatting here.
        viewHolder.order_car_Fuel.setText("油耗 ：" + orderList.get(position).getCotgas() + " L/公里");
        viewHolder.order_car_gear = (TextView) convertView.findViewById(R.id.order_car_gear);
        viewHolder.order_car_gear.setText("档位 ：" + orderList.get(position).getGear());
        viewHolder.order_car_load = (TextView) convertView.findViewById(R.id.order_car_load);
        viewHolder.order_car_load.setText("荷载 ：" + orderList.get(position).getLoads() + " 人座");
        viewHolder.order_car_driver_license = (TextView) convertView.findViewById(R.id.order_car_driver_license);
        viewHolder.order_car_driver_license.setText("驾照 ：" + orderList.get(position).getLicenceType());
        viewHolder.order_car_cost = (TextView) convertView.findViewById(R.id.order_car_cost);
        // The fee is split over two views: the per-km fee here with its label, and the per-minute
        // fee in order_car_cost2 with no label.
        viewHolder.order_car_cost.setText("计费 ：" + orderList.get(position).getFeeMile() + " 元/km ");
        viewHolder.order_car_cost2 = (TextView) convertView.findViewById(R.id.order_car_cost2);
        viewHolder.order_car_cost2.setText(orderList.get(position).getFeeTime() + " 元/min");
        viewHolder.order_car_offsite_price = (TextView) convertView.findViewById(R.id.order_car_offsite_price);
        viewHolder.order_car_offsite_price.setText("异地还车 ：" + orderList.get(position).getOffsitePrice() + " 元/1km");
        viewHolder.order_car_shopName = (TextView) convertView.findViewById(R.id.order_car_shopName);
        viewHolder.order_car_shopName.setText("所属 ：" + orderList.get(position).getMerchantName());

        return convertView;
    }

    /**
     * Holds the twelve row TextViews; getView assigns every field on each bind.
     */
    public static class ViewHolder {
        TextView order_num, order_status, order_car_license, order_car_type, order_car_Fuel, order_car_gear, order_car_load, order_car_driver_license,
                order_car_cost, order_car_cost2, order_car_offsite_price, order_car_shopName;
    }
}
