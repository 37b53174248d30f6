/*
 * RecyclerView adapter for a list of Menu items, each shown as an icon and a title. The click
 * listener is attached once per holder when the holder is created, and binding fills the views
 * from the item at that position.
 */
package org.norvitia.buspay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import org.norvitia.buspay.R;
import org.norvitia.buspay.model.Menu;
import org.norvitia.buspay.util.ItemClickListener;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    private Context context;
    private List<Menu> menuList;
    private ItemClickListener itemClickListener;

    public MenuAdapter(Context context, List<Menu> menuList) {
        this.context = context;
        this.menuList = menuList;
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout._menu, parent, false);
        final MenuViewHolder holder = new MenuViewHolder(view);

        // The position is read at click time through getAdapterPosition rather than captured, so
        // it follows the holder across rebinding; with no listener set the tap does nothing.
        view.setOnClickListener(v -> {
            if (itemClickListener != null)
                itemClickListener.onItemClick(view, holder.getAdapterPosition());
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        // getIcon is used as a drawable resource id.
        holder.icon.setImageDrawable(context.getDrawable(menuList.get(position).getIcon()));
        // A Menu without a title string has it resolved once from getTitleId and stored back on
        // the item, so later binds reuse the cached text.
        if (menuList.get(position).getTitle() == null) {
            menuList.get(position).setTitle(context.getResources().getString(menuList.get(position).getTitleId()));
        }
        holder.title.setText(menuList.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.menu_icon)
        ImageView icon;
        @BindView(R.id.menu_title)
        TextView title;

        public MenuViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
