/*
 * Read-only list of the events that reception currently covers. The event list and the user mode
 * come from intent extras. The list is handed to ReceptionAdapter, and a link passes the mode to
 * ViewClickListener so the targets can be changed. The home button closes the screen.
 */
package jp.co.weltalin.android.psmorganizer;

import app.mode.AppMode;
import app.organizer.ReceptionAdapter;
import app.organizer.ViewClickListener;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import java.util.List;

public class ReceptionTargetListActivity extends AppCompatActivity {
    public static final int defaultValue = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_reception_target_list);
        setTitle("対象の常設販売・単発イベント");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        List list = (List) getIntent().getSerializableExtra("reception_target_event_list");
        // The mode is only used by the change link; if the extra is missing, null is passed on.
        AppMode appMode = (AppMode) getIntent().getSerializableExtra("user_type");
        findViewById(R.id.text_change_reception_target).setOnClickListener(new ViewClickListener(this, appMode, 1));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.reception_target_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(1, false));
        // Tells the RecyclerView that adapter changes do not alter its own size, which saves
        // layout passes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new ReceptionAdapter(list));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
