/*
 * Shows the statements of one service taken from a package being edited, lets single entries be
 * replaced by results from another screen, and hands the whole list back. onCreate reads the
 * service id, name and list from the intent. onActivityResult swaps in an edited entry, matched by
 * id. onProceedClick returns the list and the service id to the caller, which EditPackage reads in
 * its onActivityResult.
 */
package com.fennotro.settings;

import app.common.Statement;

import app.settings.listeners.PackageListAdapter;

import app.view.ViewHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.R;

import java.util.ArrayList;

public class EditPackageDetails extends AppCompatActivity {

    public String serviceId;
    /**
     * Starts empty, so onProceedClick returns nothing when the extras were missing.
     */
    public ArrayList<Statement> packages = new ArrayList<>();
    public ListView packageListView;
    public Button proceedButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_package_details);

        getSupportActionBar().setTitle(R.string.edit_package);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        packageListView = findViewById(R.id.packageListView);
        proceedButton = findViewById(R.id.proceedButton);

        Intent intent = getIntent();
        // All three extras are required. If any is absent, no adapter is set and packages stays
        // empty.
        if (intent.hasExtra("ServiceID") && intent.hasExtra("PackageList")
                && intent.hasExtra("ServiceName")) {
            serviceId = intent.getStringExtra("ServiceID");
            String serviceName = intent.getStringExtra("ServiceName");
            packages = (ArrayList<Statement>) intent.getSerializableExtra("PackageList");
            getSupportActionBar().setTitle(serviceName);

            PackageListAdapter adapter = new PackageListAdapter(this, EditPackageDetails.this, packages);
            packageListView.setAdapter(adapter);
        }

        ViewHelper.setupButton(proceedButton);
    }

    public void onProceedClick(View view) {
        // An empty list is never returned; the click does nothing and the screen stays open.
        if (packages.size() > 0) {
            Intent intent = new Intent(EditPackageDetails.this,
                    EditPackage.class);
            // These keys match the ones EditPackage.onActivityResult reads.
            intent.putExtra("PackageList", packages);
            intent.putExtra("ServiceID", serviceId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 1111 are handled; the edited entry arrives under
        // PackageDetails.
        if (requestCode == 1111 && resultCode == RESULT_OK && data != null) {
            Statement details = (Statement) data.getSerializableExtra("PackageDetails");

            String pid = details.id;
            int index = -1;
            // Finds the first entry with the same id. An id that is not in the list leaves
            // packages unchanged.
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).id.equals(pid)) {
                    index = i;
                    break;
                }
            }

            // The adapter reads the same packages list, so notifying it after set is enough to
            // redraw the replaced row.
            if (index > -1) {
                packages.set(index, details);
                ((PackageListAdapter) packageListView.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
