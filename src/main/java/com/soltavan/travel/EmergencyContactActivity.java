/*
 * Shows the logged-in member's emergency contacts in a swipeable list and lets the member add one
 * from the phone's contacts or delete one on the server. onCreate loads the list with a search
 * POST keyed by the stored user id. The footer row runs the permission check before opening the
 * contact picker, and onActivityResult reads the picked contact's name and number and posts a
 * create request. A row's delete action asks for confirmation and then posts a delete request.
 * Every network callback edits the shared static list and calls notifyDataSetChanged, and one
 * progress dialog is shown before each request and cancelled in its callbacks.
 */
package com.soltavan.travel;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soltavan.travel.model.EmergencyBean;
import com.soltavan.travel.netUtil.CustomDeleteIdsRequest;
import com.soltavan.travel.netUtil.CustomStringRequest;
import com.soltavan.travel.utils.LogUtil;
import com.soltavan.travel.utils.SystemUtil;
import com.soltavan.travel.utils.Utils;
import com.soltavan.travel.widget.SwipeListLayout;
import com.soltavan.travel.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation pairs this class with EmergencyContactActivityPermissionsDispatcher, which calls
 * dial, onShowRationale, onPermissionDenied or onNeverAskAgain according to the grant state of
 * READ_CONTACTS and CALL_PHONE.
 */
@RuntimePermissions
public class EmergencyContactActivity extends Activity{
    /**
     * Static, so it outlives any one instance; onCreate clears it before reloading, and the
     * adapter, the add and delete callbacks and the three-contact limit in dial all read or change
     * this one list.
     */
    private static List<EmergencyBean> list = new ArrayList<>();
    /**
     * A single progress dialog reused for the search, create and delete requests; each of their
     * response and error handlers cancels it.
     */
    private ProgressDialog dialog;
    /**
     * Assigned later in onCreate than the search request is queued; Volley delivers the response
     * on the main thread after onCreate has returned, by which time this field holds the adapter.
     */
    private ListAdapter listAdapter;

    /**
     * Name and number of the contact picked in onActivityResult; the create callback copies them
     * into the new bean and then resets both to empty.
     */
    private String username;
    private String usernumber;
    /**
     * Created at most once, since both denial handlers check it for null, and dismissed in onStop.
     */
    private AlertDialog mPermissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contact);
        LogUtil.e("12312","----------"+ SystemUtil.getDeviceBrand());
        // Checks READ_CONTACTS for a fixed package name; the result only selects which log line is
        // written below.
        boolean flag ;
         if (getPackageManager().checkPermission("android.permission.READ_CONTACTS","com.soltavan.travel")
          == PackageManager.PERMISSION_GRANTED) {
             flag = true;
         }else {
             flag = false;
         }

        if(flag){
            LogUtil.e("12312","--------有这个权限--");
        }else{
            LogUtil.e("12312","-----木有这个权限-----");
        }
        // Clears the static list so a new instance does not show rows loaded by an earlier one.
        list.clear();
        dialog = new ProgressDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage("请稍后");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The back key may cancel the wait dialog, but a touch outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        TitleBar titleBar = (TitleBar) findViewById(R.id.emergency_titlebar);
        titleBar.setBackEnable();
        titleBar.setMiddleText("紧急联系人");
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView emergency_lv = (ListView) findViewById(R.id.emergency_lv);
        initList();
        SharedPreferences sharedPreferences = getSharedPreferences("LoginInfo", MODE_PRIVATE);

        // Falls back to an empty id when no login record is stored; the request is still sent with
        // that value.
        String id = sharedPreferences.getString("id","");

        Map<String, String> param = new HashMap<>();
        param.put("userId",id);
        // Shown before the request is queued; the success handler and the error handler both
        // cancel it.
        dialog.show();
        CustomStringRequest customStringRequest = new CustomStringRequest(this,param, Request.Method.POST, "http://api.travel.example:9080/v1/member/contact/search", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtil.e("onResponse",""+s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int status = jsonObject.optInt("status");
                    // Only status 0 fills the list; any other status, or a parse failure caught
                    // below, shows the same failure toast.
                    if(status == 0){

                        // The rows sit in a data array nested inside the top-level data object; if
                        // either is missing, the next call throws and the catch turns it into the
                        // failure toast.
                        JSONObject emergency_data = jsonObject.optJSONObject("data");
                        JSONArray emergency_jsonarray = emergency_data.optJSONArray("data");
                        for (int i = 0;i<emergency_jsonarray.length();i++){
                            // optString returns an empty string for a missing field, so a bean can
                            // carry a blank id, name or mobile.
                            JSONObject emergen = emergency_jsonarray.optJSONObject(i);
                            EmergencyBean emergency = new EmergencyBean();
                            emergency.setId(emergen.optString("id"));
                            emergency.setName(emergen.optString("name"));
                            emergency.setMobile(emergen.optString("mobile"));
                            list.add(emergency);
                        }
                        listAdapter.notifyDataSetChanged();
                    }else {
                        Toast.makeText(EmergencyContactActivity.this,"获取数据失败",Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(EmergencyContactActivity.this,"获取数据失败",Toast.LENGTH_LONG).show();
                }
                // Reached both on success and on every handled failure, because exceptions are
                // caught above.
                dialog.cancel();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(EmergencyContactActivity.this,"获取数据失败",Toast.LENGTH_LONG).show();
                dialog.cancel();
            }
        });
        MyAPP.getRequestQueue().add(customStringRequest);
        // The footer row acts as the add button: its click goes through the permission dispatcher,
        // which calls dial directly when both permissions are already held.
        View foot_view = View.inflate(this,R.layout.emergency_lv_footview,null);
        foot_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               EmergencyContactActivityPermissionsDispatcher.dialWithCheck(EmergencyContactActivity.this);
            }

        });
        emergency_lv.addFooterView(foot_view);
        listAdapter = new ListAdapter();
        emergency_lv.setAdapter(listAdapter);
        // Closes any open swipe row as soon as the user starts dragging the list, so an exposed
        // delete action does not scroll away while still open.
        emergency_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        if (sets.size() > 0) {
                            for (SwipeListLayout s : sets) {
                                s.setStatus(SwipeListLayout.Status.Close, true);
                                sets.remove(s);
                            }
                        }
                        break;
                    case SCROLL_STATE_IDLE:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }


    private void initList(){

    }

    /**
     * getCount covers only the contacts; the ListView appends the footer row itself, so each
     * position passed here indexes the list.
     */
    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, since the rows carry no numeric key here.
            return position;
        }

        /**
         * Each call rebinds the name, the dial click, the swipe listener and the delete click for
         * the given position, whether the view is new or recycled.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holer holer;
            if(convertView == null){
                holer = new Holer();
                convertView = LayoutInflater.from(EmergencyContactActivity.this).inflate(R.layout.slip_list_item,null);
                convertView.setTag(holer);
            }else{
                holer = (Holer) convertView.getTag();
            }
            // Views are looked up again on every call, even when the holder is reused, so the
            // holder only carries the references set here.
            holer.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holer.tv_name.setText(list.get(position).getName());
            // Tapping the name opens the dialer with the contact's mobile prefilled; ACTION_DIAL
            // only fills in the number, and the user places the call.
            holer.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+list.get(position).getMobile()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

            // Each bind attaches a new status listener for this row's swipe layout, so the
            // open-row set tracks the view that now shows this position.
            final SwipeListLayout sll_main = (SwipeListLayout) convertView.findViewById(R.id.sll_main);
            holer.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            sll_main.setOnSwipeStatusListener(new MyOnSlipStatusListener(sll_main));
            holer.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row closes before the confirm dialog opens; position is the index
                    // captured when this view was last bound.
                    sll_main.setStatus(SwipeListLayout.Status.Close, true);
                    createDialog(EmergencyContactActivity.this,position);
                }
            });
            return convertView;
        }


        /**
         * Holds the two text views of one row and is stored as the row view's tag.
         */
        class Holer{
            private TextView tv_name,tv_delete;

        }
    }

    /**
     * Swipe rows that are currently open; the status listener keeps at most one here by closing
     * the others first, and the scroll listener empties it when a drag starts.
     */
    private Set<SwipeListLayout> sets = new HashSet();


    /**
     * Listener for one row's swipe layout that keeps the open-row set in step with which row is
     * open.
     */
    class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {

        private SwipeListLayout slipListLayout;

        public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            this.slipListLayout = slipListLayout;

        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            if (status == SwipeListLayout.Status.Open) {
                //有swipelistlayout 列表已经展开的时候，需要先关闭已经展开的列表，然后将当前的设置为展开状态
                if (sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }

                }
                // Example: with row A open, opening row B closes A, removes it, and leaves only B
                // in the set.
                sets.add(slipListLayout);
            } else {
                // Any status other than Open takes this layout out of the set.
                if (sets.contains(slipListLayout))
                    sets.remove(slipListLayout);
            }

        }

        @Override
        public void onStartCloseAnimation() {

        }

        @Override
        public void onStartOpenAnimation() {

        }
    }


    /**
     * Shows a non-cancelable confirm dialog built from a custom layout. Cancel only closes it.
     * Confirm posts a delete for the contact at position, with the id sent both as the ids
     * parameter and at the end of the path.
     */
    private void createDialog(final Context context, final int position) {
        Log.e("createDialog",""+list.size()+"-----------"+position);
        LinearLayout delete_alertdialog = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.delete_alertdialog,null);
        final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(context,R.style.dialog).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        // The content view is applied to the window of the already shown dialog and replaces the
        // builder's default layout.
        alertDialog.getWindow().setContentView(delete_alertdialog);
        TextView delete_dialog_confirm = (TextView) delete_alertdialog.findViewById(R.id.delete_dialog_confirm);
        TextView delete_dialog_cancel = (TextView) delete_alertdialog.findViewById(R.id.delete_dialog_cancel);
        delete_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        delete_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                dialog.show();
                Map param = new HashMap();
                Log.e("createDialog",""+list.size()+"-----------"+position);
                Log.e("createDialog",""+list.size()+"-----------"+position);
                param.put("ids",list.get(position).getId());
                // The bean is kept so that the success handler removes this object rather than
                // whatever sits at position when the response arrives.
                final EmergencyBean bean = list.get(position);
                CustomDeleteIdsRequest stringRequest = new CustomDeleteIdsRequest(EmergencyContactActivity.this,param,Request.Method.POST, "http://api.travel.example:9080/v1/member/contact/delete/"+list.get(position).getId(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LogUtil.e("stringRequest","s : "+s);
                        dialog.cancel();
                        // Starts at -1 so that an unparseable response counts as a failure.
                        int status = -1;
                        try {
                            status = new JSONObject(s).optInt("status");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only status 0 removes the row; the wait dialog was already cancelled
                        // above for both outcomes.
                        if (status != 0) {
                            Toast.makeText(context,"删除失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        list.remove(bean);
                        listAdapter.notifyDataSetChanged();
                        Toast.makeText(context,"删除成功",Toast.LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        dialog.cancel();
                        Toast.makeText(context,"删除失败",Toast.LENGTH_SHORT).show();
                    }
                });
                MyAPP.getRequestQueue().add(stringRequest);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the permission dialog when the activity stops; the field still holds it, so
        // the denial handlers will not build another.
        if(mPermissionDialog != null){
            mPermissionDialog.dismiss();
        }
    }

    /**
     * Runs only after READ_CONTACTS and CALL_PHONE are both granted. It caps the list at three:
     * with three contacts loaded it shows a toast, and otherwise it opens the system contact
     * picker with request code 1010, which onActivityResult matches.
     */
    @NeedsPermission(value = {Manifest.permission.READ_CONTACTS,Manifest.permission.CALL_PHONE})
    void dial(){
        if(list.size()>=3){
            Toast.makeText(this,"当前会员添加的紧急联系人已经达到3",Toast.LENGTH_SHORT).show();
        }else{
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),1010);
        }
    }

    /**
     * Called by the dispatcher when the user refuses while a rationale could still be shown, and
     * by DialPermissionRequest.cancel.
     */
    @OnPermissionDenied(value = {Manifest.permission.READ_CONTACTS,Manifest.permission.CALL_PHONE})
    void onPermissionDenied(){
        if(mPermissionDialog == null){
            mPermissionDialog = Utils.showDialogForRequestPermission(this,"提示","没有权限，我们什么都做不了哦");
        }
    }

    /**
     * Called when the permissions are refused and no rationale may be shown any more; it shows the
     * same dialog as onPermissionDenied.
     */
    @OnNeverAskAgain(value = {Manifest.permission.READ_CONTACTS,Manifest.permission.CALL_PHONE})
    void onNeverAskAgain(){
        if(mPermissionDialog == null){
            mPermissionDialog = Utils.showDialogForRequestPermission(this,"提示","没有权限，我们什么都做不了哦");
        }
    }

    /**
     * Asks again at once through request.proceed, without showing any rationale first.
     */
    @OnShowRationale(value = {Manifest.permission.READ_CONTACTS,Manifest.permission.CALL_PHONE})
    void onShowRationale(PermissionRequest request){
        request.proceed();
    }


    /**
     * Forwards the grant results to the dispatcher, which routes the dial request's outcome to
     * dial, onPermissionDenied or onNeverAskAgain.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EmergencyContactActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode ,grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("onActivityResult","resultCode : "+resultCode + "-- requestCode : "+requestCode);
        // Handles request 1010 only when data is returned; resultCode is only logged.
        if(requestCode == 1010 && data != null){
            try {
                ContentResolver contentResolver = getContentResolver();
                Uri contactData = data.getData();
                // Reads the picked contact row for its display name and _ID; an empty cursor or a
                // failed query throws into the catch below, which shows the read-permission
                // dialog.
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                cursor.moveToFirst();
                username = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Queries every phone row for that contact; the loop overwrites usernumber each
                // time, so the last number returned is the one sent.
                Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?",new String[]{contactId},null);
                usernumber = "";
                while (phone.moveToNext()) {
                    usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    LogUtil.e("onActivityResult","usernumber : "+usernumber + "-- username : "+username);
                }
                phone.close();
                // The create request is sent only when both name and number are non-empty;
                // otherwise nothing happens and no message is shown.
                if (username != null && username.length() != 0&&usernumber != null && usernumber.length() != 0) {
                    // Shows the wait dialog unless it is already visible.
                    if(dialog!= null&&!dialog.isShowing())
                        dialog.show();
                    SharedPreferences sharedPreferences = getSharedPreferences("LoginInfo", MODE_PRIVATE);
                    String id = sharedPreferences.getString("id","");
                    String userMobile = sharedPreferences.getString("username","");

                    Map paramsMap = new HashMap();
                    // Spaces are stripped from the number, so "555 0100" is sent as "5550100", and
                    // the name is trimmed.
                    paramsMap.put("mobile"	, ""+usernumber.replaceAll(" ", ""));
                    paramsMap.put("name"	, ""+username.trim());
                    paramsMap.put("userId"	, ""+id);
                    // The member's own mobile is the stored login value under the key username, or
                    // empty.
                    paramsMap.put("userMobile", ""+userMobile);
                    CustomStringRequest createContact = new CustomStringRequest(this, paramsMap, Request.Method.POST, "http://api.travel.example:9080/v1/member/contact/create", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String responseData) {
                            try {
                                LogUtil.e("createContact","onResponse"+responseData);
                                JSONObject json = new JSONObject(responseData);
                                int status = json.optInt("status");
                                LogUtil.e("createContact","status"+status);
                                // On status 0 the new row takes its id from data.id in the
                                // response, but its name and number come from the fields as read,
                                // not from the trimmed values that were sent.
                                if (status == 0) {
                                    Toast.makeText(EmergencyContactActivity.this, "添加成功", Toast.LENGTH_SHORT).show();

                                    EmergencyBean bean = new EmergencyBean();
                                    bean.setId(json.optJSONObject("data").optString("id"));
                                    bean.setName(username);
                                    bean.setMobile(usernumber);
                                    list.add(bean);
                                    listAdapter.notifyDataSetChanged();
                                    username = "";
                                    usernumber = "";

                                } else if (json.optString("statusText") != null &&json.optString("statusText").length() != 0) {
                                    Toast.makeText(EmergencyContactActivity.this, "" + json.optString("statusText"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(EmergencyContactActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(EmergencyContactActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                            }
                            dialog.cancel();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(EmergencyContactActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                            dialog.cancel();
                        }
                    });
                    MyAPP.getRequestQueue().add(createContact);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LinearLayout delete_alertdialog = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.read_persimission,null);
                final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this,R.style.dialog).create();
                alertDialog.setCancelable(false);
                alertDialog.show();
                alertDialog.getWindow().setContentView(delete_alertdialog);
                TextView confirm = (TextView) delete_alertdialog.findViewById(R.id.confirm);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                    }
                });
            }
        }
    }
}
