/*
 * Stand-in for the BaseListAdapter of the maker's helper library, which can't be had here: a
 * RecyclerView adapter over a list of items, with rows made and filled by the subclass.
 */
package base.ui.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseListAdapter.ViewHolder> {

    private final Context context;
    private final Listener listener;
    private final List<T> items = new ArrayList<>();

    public BaseListAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    protected abstract View createView(Context context, ViewGroup parent, int viewType);

    protected abstract void bindView(T item, ViewHolder holder);

    public List<T> getItems() {
        return items;
    }

    /**
     * Keeps a copy of the given items.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(createView(context, parent, viewType));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        bindView(items.get(position), holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface Listener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public View findView(int id) {
            return itemView.findViewById(id);
        }
    }
}
