/*
 * Generic pick-one list. The REQUEST_CODE extra chooses a title and a string array, and the tapped
 * item is returned to the caller with RESULT_OK. For code 103 the reply carries the matching
 * exam_site_ids entry as ID and the tapped name as address. For every other code it carries the
 * tapped text as DATA.
 */
package com.soltavan.travel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.soltavan.travel.widget.TitleBar;

/**
 * 选择列表：REQUEST_CODE 100 性别，101 年龄，102 行业（返回 DATA）；103 考点（返回 ID 和 address）
 */
public class SelectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        // A missing extra gives 100, and any code other than 101 to 103 falls to the default sex
        // list, for example 999 shows the sex list.
        final int requestCode = getIntent().getIntExtra("REQUEST_CODE", 100);
        String title;
        int arrayId;
        switch (requestCode) {
            case 101:
                title = "选择年龄";
                arrayId = R.array.select_age;
                break;
            case 102:
                title = "选择行业";
                arrayId = R.array.select_industry;
                break;
            case 103:
                title = "选择考点";
                arrayId = R.array.exam_site_names;
                break;
            default:
                title = "选择性别";
                arrayId = R.array.select_sex;
                break;
        }
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setBackEnable();
        titleBar.setMiddleText(title);
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Kept final so the click listener returns the same text the row shows.
        final String[] items = getResources().getStringArray(arrayId);
        ListView listView = (ListView) findViewById(R.id.select_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent data = new Intent();
                if (requestCode == 103) {
                    // exam_site_ids is indexed by the same position as exam_site_names, so the two
                    // arrays must keep equal length and order; tapping position 2 returns the
                    // third id with the third name.
                    data.putExtra("ID", getResources().getStringArray(R.array.exam_site_ids)[i]);
                    data.putExtra("address", items[i]);
                } else {
                    data.putExtra("DATA", items[i]);
                }
                // Finishing right after setResult hands this intent back to the caller as the
                // result.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
