package com.cyvoto.doctor.common.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvoto.doctor.common.listener.OnItemClickListener;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * A list adapter over a List the caller owns: every row is inflated from one layout and wrapped
 * in a holder of the given class (a nested or inner class of the adapter taking the row view).
 * Subclasses bind rows in onBindItem and report taps through onItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself, not a copy: changes to it show after a notify.
     */
    protected List<T> data;
    protected OnItemClickListener<T> onItemClickListener;
    private final Class<VH> holderClass;
    private final int layoutRes;

    public BaseRecyclerAdapter(List<T> data, Class<VH> holderClass, int layoutRes) {
        this.data = data;
        this.holderClass = holderClass;
        this.layoutRes = layoutRes;
    }

    protected abstract void onBindItem(RecyclerView.ViewHolder holder, int position);

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return createHolder(itemView);
    }

    /**
     * An inner (non-static) holder class takes this adapter as its hidden first argument.
     */
    private VH createHolder(View itemView) {
        try {
            for (Constructor<?> c : holderClass.getDeclaredConstructors()) {
                Class<?>[] types = c.getParameterTypes();
                c.setAccessible(true);
                if (types.length == 1 && types[0].isInstance(itemView)) {
                    return holderClass.cast(c.newInstance(itemView));
                }
                if (types.length == 2 && types[0].isInstance(this) && types[1].isInstance(itemView)) {
                    return holderClass.cast(c.newInstance(this, itemView));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + holderClass.getName(), e);
        }
        throw new IllegalStateException(holderClass.getName() + " has no constructor taking the row view");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
