/*
 * Shows the stored history in a RecyclerView and lets a swipe delete an entry both on screen and
 * in storage. The view model holds the item list, and the adapter is built over that same list. On
 * a swipe, the adapter takes out the row at the swiped position and returns its item. The view
 * model then removes that item from storage. The return button only finishes the screen.
 */
package jp.co.alvador.qr_ojisan_android.activity;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.alvador.qr_ojisan_android.HistoryItem;
import jp.co.alvador.qr_ojisan_android.R;
import jp.co.alvador.qr_ojisan_android.adapter.HistoryAdapter;
import jp.co.alvador.qr_ojisan_android.adapter.SwipeToDeleteCallback;
import jp.co.alvador.qr_ojisan_android.viewmodel.HistoryViewModel;

/** 履歴画面: a header row, then the recorded codes newest first; a left swipe deletes one. */
public final class HistoryActivity extends FontBaseActivity {
    private HistoryViewModel viewModel;
    /**
     * Kept in a field because the swipe callback, created later in onCreate, calls removeItem on
     * it.
     */
    private HistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        viewModel = ViewModelProviders.of(this).get(HistoryViewModel.class);
        // loadHistory appends, so a view model kept across a rotation is not loaded twice.
        if (viewModel.getItems().isEmpty()) {
            viewModel.loadHistory();
        }
        adapter = new HistoryAdapter(this, viewModel.getItems());
        RecyclerView historyList = findViewById(R.id.historyList);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyList.setAdapter(adapter);
        new ItemTouchHelper(new SwipeToDeleteCallback(this) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The adapter removes the item first because its return value is the item the view
                // model needs. Position 0 is the header, which the swipe callback never lets
                // through.
                HistoryItem item = adapter.removeItem(viewHolder.getAdapterPosition());
                // The view model's removal is what keeps the deletion after the screen closes.
                viewModel.removeHistoryItem(item);
            }
        }).attachToRecyclerView(historyList);
        findViewById(R.id.returnButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
