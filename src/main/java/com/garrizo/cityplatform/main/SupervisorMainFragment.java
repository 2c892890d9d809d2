/*
 * An activity that shows a fixed grid of four icon shortcuts, each opening a web page. onCreate
 * builds a list of StatusMessage items, binds them into the GridView through MyAdapter, and maps
 * the clicked position to a URL constant passed to WebActivity. A tap on the toolbar closes the
 * activity.
 */
package com.garrizo.cityplatform.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import app.model.StatusMessage;

import com.garrizo.cityplatform.R;
import com.garrizo.cityplatform.base.BaseActivity;
import com.garrizo.cityplatform.utils.UrlPathConstant;
import com.garrizo.cityplatform.web.WebActivity;

import java.util.ArrayList;

public class SupervisorMainFragment extends BaseActivity {

    public BaseAdapter adapter = null;

    public ArrayList<StatusMessage> items = null;
    public GridView gridView;

    private void finishOnClick(View view) {
        this.finish();
    }

    @Override
    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Any tap on the toolbar, not only its navigation icon, finishes the activity.
        toolbar.setOnClickListener((View view) -> { finishOnClick(view); });
    }
    
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.supervisor_fragment_main);

        gridView = findViewById(R.id.grid_photo);

        items = new ArrayList<>();
        items.add(new StatusMessage(R.drawable.ic_my_sponsor, getString(R.string.item_my_sponsor)));
        items.add(new StatusMessage(R.drawable.ic_my_supervisor, getString(R.string.item_my_supervisor)));
        items.add(new StatusMessage(R.drawable.ic_case_management, getString(R.string.item_case_management)));
        items.add(new StatusMessage(R.drawable.ic_personnel_inspection, getString(R.string.item_personnel_inspection)));

        // Each StatusMessage carries a drawable id in its code and the tile text in its message,
        // and each is rendered with layout item_grid_icon.
        adapter = new MyAdapter<StatusMessage>(items, R.layout.item_grid_icon) {

            @Override
            public void bindView(final MyAdapter.ViewHolder holder, StatusMessage p) {
                holder.setImageResource(R.id.img_icon, p.getCode());
                holder.setText(R.id.txt_icon, p.getMessage());
            }
        };

        // Called after setContentView so that findViewById can find the toolbar in this layout.
        initToolbar();

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            // Positions 0 to 3 follow the order of the items list above. Reordering or adding
	            // items needs a matching change here. Any other position does nothing.
	            if (position == 0) {
		            WebActivity.jumpWeb(context, UrlPathConstant.MY_SPONSOR, getString(R.string.item_my_sponsor));
	            }

                if (position == 1) {
		            WebActivity.jumpWeb(context, UrlPathConstant.MY_SUPERVISOR, getString(R.string.item_my_supervisor));
	            }

                if (position == 2) {
		            WebActivity.jumpWeb(context, UrlPathConstant.CASE_MANAGEMENT, getString(R.string.item_case_management));
	            }

                if (position == 3) {
		            WebActivity.jumpWeb(context, UrlPathConstant.PERSONNEL_INSPECTION, getString(R.string.item_personnel_inspection));
	            }
            }
        });
    }
}
