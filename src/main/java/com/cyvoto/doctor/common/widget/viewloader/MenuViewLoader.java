package com.cyvoto.doctor.common.widget.viewloader;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvoto.doctor.common.R;

/**
 * Fills a LinearLayout with menu rows (icon, title, right-hand text, optional arrow). Row i shows
 * titles[i] and icons[i] and gets the view id i, so a click listener can tell the rows apart by
 * view.getId().
 */
public class MenuViewLoader {

    public int[] titles;
    public int[] icons;
    public boolean showArrow;
    public ItemView[] itemViews;

    public void load(Activity activity, LinearLayout parent, int count, View.OnClickListener listener) {
        itemViews = new ItemView[count];
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (int i = 0; i < count; i++) {
            View row = inflater.inflate(R.layout.menu_item_view, parent, false);
            row.setId(i);
            row.setOnClickListener(listener);
            ItemView item = new ItemView(row);
            item.tvTitle.setText(titles[i]);
            if (icons != null && i < icons.length) {
                item.imgIcon.setImageResource(icons[i]);
            }
            item.tvArrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
            item.setLineVisible(false);
            itemViews[i] = item;
            parent.addView(row);
        }
    }

    /**
     * One menu row.
     */
    public static class ItemView {

        public final ImageView imgIcon;
        public final TextView tvTitle;
        public final TextView tvRight;
        public final TextView tvArrow;
        private final View line;

        ItemView(View view) {
            imgIcon = (ImageView) view.findViewById(R.id.menu_item_icon);
            tvTitle = (TextView) view.findViewById(R.id.menu_item_title);
            tvRight = (TextView) view.findViewById(R.id.menu_item_right);
            tvArrow = (TextView) view.findViewById(R.id.menu_item_arrow);
            line = view.findViewById(R.id.menu_item_line);
        }

        /**
         * The separator under the row.
         */
        public void setLineVisible(boolean visible) {
            line.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Shows the text at the row's right-hand side.
         */
        public void setRightText(String text) {
            tvRight.setText(text);
            tvRight.setVisibility(View.VISIBLE);
        }
    }
}
