package com.brirofen.desireal;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Reads every child under the "desireal" node and hands the decoded list to the listener.
 */
public class FirebaseService {
    private static String TAG = "Firebase";

    public interface FirebaseServiceListener{
        void fetchedListingData(ArrayList<ListingModel> listings);
    }

    FirebaseServiceListener listener;
    private DatabaseReference myRef;
    private ValueEventListener valueEventListener;

    public FirebaseServiceListener getListener() {
        return listener;
    }

    public void setListener(FirebaseServiceListener listener) {
        this.listener = listener;
    }

    /**
     * The listener must be set before this runs, because onDataChange calls it without a check.
     * The value listener stays attached until stopFetchingListings, so every change delivers a
     * fresh full list.
     */
    void fetchListings(){
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        myRef = database.getReference("desireal");

        // Read from the database
        valueEventListener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.

                ArrayList<ListingModel> models = new ArrayList<ListingModel>();
                // Builds one ListingModel per child, in the snapshot's child order.
                for (DataSnapshot noteDataSnapshot : dataSnapshot.getChildren()){
                    ListingModel model = noteDataSnapshot.getValue(ListingModel.class);
                    models.add(model);
                }
                getListener().fetchedListingData(models);
            }

            // On failure only a warning is logged. The listener is not called, so the shown list
            // keeps its last contents.
            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
                Log.w(TAG, "Failed to read value.", error.toException());
            }
        });
    }

    /** Detaches the value listener, so no later change reaches the listener. */
    void stopFetchingListings(){
        myRef.removeEventListener(valueEventListener);
    }

}
