/*
 * Loads a list of services, shows them in a RecyclerView and lets the user delete entries one at a
 * time. setUpView starts the load through ServicesManager, and getServicesCallback then either
 * binds the list or shows the empty-list text. A delete tap sends the item's id and its position
 * in loadedServices to ServicesManager. deleteServiceCallback maps that position back to the
 * item's current row in services before removing it.
 */
package gr.brivetia.injectionservice.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gr.brivetia.injectionservice.R;
import gr.brivetia.injectionservice.adapters.MyRendezvousAdapter;
import gr.brivetia.injectionservice.managers.ServicesManager;
import gr.brivetia.injectionservice.models.Service;
import gr.brivetia.injectionservice.utils.Dialogs;
import gr.brivetia.injectionservice.utils.OnRendezvousDeleteClickListener;
import gr.brivetia.injectionservice.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyRendezvousActivity extends AppCompatActivity {

    private TextView errorTextMyRend;
    private RecyclerView recyclerMyRend;
    private ImageButton backMyRend;
    /**
     * The rows on screen. This is a copy of the loaded list, handed to the adapter, and deletions
     * shrink it.
     */
    private ArrayList<Service> services;
    /**
     * The list as it arrived. Positions handed to deleteService index this list, which never
     * shrinks, so a deletion answered after another one still finds its row.
     */
    private List<Service> loadedServices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_rendezvous);

        setUpView();
        setUpListeners();
    }

    private void setUpView(){
        getWindow().setStatusBarColor(Color.parseColor(Utils.getSettings().getColorToolbarBg()));
        getWindow().setNavigationBarColor(Color.parseColor(Utils.getSettings().getColorPrimaryDark()));

        this.recyclerMyRend = findViewById(R.id.recyclerViewMyRend);
        this.backMyRend = findViewById(R.id.imageButtonMyRendBack);
        this.errorTextMyRend = findViewById(R.id.textViewMyRendEmptyList);

        ServicesManager servicesManager = new ServicesManager();
        // No adapter is set here; the recycler stays empty until getServicesCallback binds one.
        servicesManager.getServices(MyRendezvousActivity.this);
    }

    private void setUpListeners(){
        this.backMyRend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Only status 200 removes the row. pos is the item's index in loadedServices; its row is
     * looked up in services, where earlier removals may have moved it.
     */
    public void deleteServiceCallback(int status, int pos){
        if(status == 200){
            // Example: loaded [A, B, C]. B is deleted first, leaving services [A, C]. A later
            // deletion of C arrives with pos 2, loadedServices.get(2) is C, and indexOf finds it
            // at row 1.
            int row = this.services.indexOf(loadedServices.get(pos));
            this.services.remove(row);
            // The removal from services comes before the notification, because the adapter was
            // constructed with this same list and must see its new size.
            this.recyclerMyRend.getAdapter().notifyItemRemoved(row);
        } else {
            Dialogs.genericConnectionErrorDialog(MyRendezvousActivity.this);
        }
    }

    public void getServicesCallback(List<Service> returnedServices){
        // Null and empty results are treated alike: the recycler is hidden and the empty-list text
        // is shown.
        if(returnedServices != null && returnedServices.size() > 0){
            // The copy leaves loadedServices unchanged as rows are removed, which the mapping
            // between positions and rows relies on.
            this.services = new ArrayList<>(returnedServices);
            this.loadedServices = returnedServices;
            this.recyclerMyRend.setVisibility(View.VISIBLE);
            this.errorTextMyRend.setVisibility(View.GONE);
            this.recyclerMyRend.setLayoutManager(new LinearLayoutManager(this));
            MyRendezvousAdapter myRendezvousAdapter = new MyRendezvousAdapter(services, this, new OnRendezvousDeleteClickListener() {
                @Override
                public void onRendezvousDeleteClicked(int pos) {
                    // Runs the interface's default handling before the delete request is sent.
                    OnRendezvousDeleteClickListener.super.onRendezvousDeleteClicked(pos);
                    ServicesManager servicesManager = new ServicesManager();
                    // Look up in the shown list, which shrinks as items are deleted
                    servicesManager.deleteService(MyRendezvousActivity.this, services.get(pos).getId(), loadedServices.indexOf(services.get(pos)));
                }
            });
            this.recyclerMyRend.setAdapter(myRendezvousAdapter);
        } else {
            this.recyclerMyRend.setVisibility(View.GONE);
            this.errorTextMyRend.setVisibility(View.VISIBLE);
        }
    }
}
