/*
 * Backs an AdapterView menu by turning a list of MenuItem entries into rows titled with each
 * item's text. It chooses between the divider and dividerLong views: the first row and the
 * privacy-policy and log-out rows take divider, and the other rows take dividerLong. The second
 * row also shows a subtitle with the current user's plan, read from the session. Rows are recycled
 * through a ViewHolder kept in each row's tag, and setDrawerMenu swaps in a new list and asks the
 * list to redraw.
 */
package com.ralrivio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralrivio.android.R;
import com.ralrivio.android.model.MenuItem;
import com.ralrivio.android.network.session.Session;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
    private ArrayList<MenuItem> menuList;
    Context context;

    public MenuAdapter(Context context, ArrayList<MenuItem> menuList) {
        this.menuList = menuList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    @Override
    public Object getItem(int i) {
        return menuList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // indexOf finds the first equal entry, so an item that appears twice reports the id of its
        // first position; with distinct items the id equals the position.
        return menuList.indexOf(getItem(i));
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View row = view;
        View divider = null;
        View dl = null;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder viewHolder;

        // Only a freshly inflated row gets a new ViewHolder; a recycled row already carries one in
        // its tag, so the title and subtitle lookups are skipped on reuse.
        if (row == null) {
            row = inflater.inflate(R.layout.layout_menu, null);
            viewHolder = new ViewHolder();
            viewHolder.menuTitle = (TextView) row.findViewById(R.id.menuName);
            viewHolder.subtitle = (TextView) row.findViewById(R.id.menuSubName);
            divider = row.findViewById(R.id.divider);
            dl = row.findViewById(R.id.dividerLong);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        MenuItem mi = (MenuItem) getItem(i);
        viewHolder.menuTitle.setText(mi.getItem());

        // Row 0 is styled by position alone and gets the nav text colour; later rows choose their
        // divider by exact title text, so a title that differs in case or spacing falls to the
        // dividerLong default.
        if (i == 0) {
            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
                dl.setVisibility(View.GONE);
            }
            viewHolder.menuTitle.setTextColor(ContextCompat.getColor(context, R.color.c_nav_txt));
        } else {
            switch (mi.getItem()) {
                case "PRIVACY POLICY":
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                        dl.setVisibility(View.GONE);
                    }
                    break;
                case "LOG OUT OF ALL ACCOUNTS":
                    if (divider != null) {
                        divider.setVisibility(View.VISIBLE);
                        dl.setVisibility(View.GONE);
                    }
                    break;
                default:
                    if (divider != null) {
                        divider.setVisibility(View.GONE);
                        dl.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        if (i == 1) {
            viewHolder.subtitle.setVisibility(View.VISIBLE);
            viewHolder.subtitle.setText(String.format("\t%s %s", context.getString(R.string.current_plan),
                    Session.getCurrentUser(context).plan));
        } else {
            viewHolder.subtitle.setVisibility(View.GONE);
        }

        return row;
    }

    public void setDrawerMenu(ArrayList<MenuItem> menuList) {
        this.menuList = menuList;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView menuTitle;
        TextView subtitle;
    }
}
