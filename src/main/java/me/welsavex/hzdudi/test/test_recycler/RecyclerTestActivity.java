/*
 * Shows a scrolling list of generated strings with pull-to-refresh and load-more. The adapter
 * starts with 20 items. Both listeners start a worker thread that sleeps to simulate a request,
 * then gives the adapter five new strings and reports that it is done. Load-more waits 1 s and
 * appends. Refresh waits 2 s and passes true as the second argument to appendData, where load-more
 * passes false.
 */
package me.welsavex.hzdudi.test.test_recycler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._backbone.view.recyclerview.LoadMoreRecyclerView;
import me.welsavex.hzdudi._backbone.view.recyclerview.LoadMoreRecyclerViewAdapter;

public class RecyclerTestActivity extends AppCompatActivity {

    public static void openActivity(Activity ctx) {
        Intent intent = new Intent(ctx, RecyclerTestActivity.class);
        ctx.startActivity(intent);
    }

    LoadMoreRecyclerView recycler;
    RecyclerTestAdapter adapter;

    /**
     * The same list instance given to the adapter; the load-more check below reads its size.
     */
    List<String> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recycler_test);

        SwipeRefreshLayout srl = findViewById(R.id.activity_recycler_test_srl);

        // 20 items labelled "Some string 0" to "Some string 19".
        data = createList(20);

        recycler = findViewById(R.id.activity_recycler_test_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));

        adapter = new RecyclerTestAdapter(data, recycler);
        recycler.setAdapter(adapter);

        adapter.enableLoadMore(recycler, new LoadMoreRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Each batch restarts its labels at 0, so rows "Some string 0" to "Some
                        // string 4" appear again.
                        adapter.appendData(createList(5), false);
                        // The argument is data.size() < 50 and is evaluated after appendData.
                        adapter.setLoadMoreFinished(data.size() < 50);
                    }
                });
                t.start();
            }
        });

        adapter.enableRefresh(srl, new LoadMoreRecyclerViewAdapter.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Passes true where load-more passes false, with another five strings
                        // labelled from 0.
                        adapter.appendData(createList(5), true);
                        adapter.setRefreshFinished();
                    }
                });
                t.start();
            }
        });

        recycler.setAdapter(adapter);
    }

    /**
     * Builds n labels numbered 0 to n-1; n of zero or less gives an empty list.
     */
    private static List<String> createList(int n) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add("Some string " + i);
        }
        return list;
    }

}
