/*
 * RecyclerView adapter that puts an optional header view at position 0 and plain rows, inflated
 * from a layout, after it. getItemViewType marks position 0 as the header type when a header
 * exists. onCreateViewHolder wraps the stored header view for that type and inflates a fresh row
 * for any other type. Without a header, the adapter reports zero rows.
 */
package com.briletec.tax.ui.main;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briletec.tax.R;

import java.util.ArrayList;
import java.util.List;

public class MainHeaderAdapter extends RecyclerView.Adapter {
    public final int viewTypeHeader = 1;
    public final int viewTypeItem = 2;

    private View headerView;
    private List items=new ArrayList();


    public MainHeaderAdapter(View headerView) {
        this.headerView = headerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(headerView!=null && viewType==viewTypeHeader) { //header
            return new RecyclerView.ViewHolder(headerView) {
            };
        }else{//item
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_main, parent, false);
            return new RecyclerView.ViewHolder(v) {
            };
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }


    @Override
    public int getItemCount() {
        if(headerView!=null){
            // The extra slot is the header, so an empty items list still yields one row.
            return items.size()+1;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if(headerView!=null && position==0)
            return viewTypeHeader;
        else
            return viewTypeItem;
    }
}
