/*
 * Lists three fixed menu sections and opens the matching management screen when one is tapped.
 * initViews builds the labels and hands them to MenuListAdapter with a click callback. The
 * callback swaps the fragment in nav_host_fragment for the chosen section and adds the swap to the
 * back stack, so Back returns to this list.
 */
package com.alrovik.partner1.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovik.partner1.R;
import com.alrovik.partner1.adapters.MenuListAdapter;
import com.alrovik.partner1.base.BaseFragment;

import java.util.ArrayList;

public class MenuFragment extends BaseFragment {
    private MenuListAdapter menuAdapter;
    private RecyclerView rvMenu;
    private TextView tvMenu;
    private ArrayList<String> menus = new ArrayList<>();
    public MenuFragment() {
    }

    public static MenuFragment getInstance() {
        return new MenuFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected void manageIntents() {
        super.manageIntents();
    }

    @Override
    protected void initViews(View parentView) {
        super.initViews(parentView);
        rvMenu = parentView.findViewById(R.id.rvMenus);
        tvMenu = parentView.findViewById(R.id.tvMenu);
        // The list is rebuilt here rather than appended to, so recreating the view doesn't
        // duplicate the three entries.
        menus = new ArrayList<>();
        menus.add("Category");
        menus.add("Product");
        menus.add("Add ons");

        // The callback matches the tapped label case-insensitively, so "Add ons" and "add ons"
        // both reach the third branch. A label that matches none of the three does nothing.
        menuAdapter = new MenuListAdapter(menus, (position, item) -> {
            Object o = item;
            String itemName = (String) o;
            if (itemName.equalsIgnoreCase("category")) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Each destination gets its own label as the getInstance argument and a distinct
                // tag. The shared back-stack name "let_go_back" lets Back pop the section and show
                // this list again.
                transaction.replace(R.id.nav_host_fragment, MenuCategoriesFragment.getInstance("Category"), "menu_categories");
                transaction.addToBackStack("let_go_back");
                transaction.commit();

            } else if (itemName.equalsIgnoreCase("product")) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.nav_host_fragment, MenuProductsFragment.getInstance("Product"), "menu_product");
                transaction.addToBackStack("let_go_back");
                transaction.commit();
            } else if (itemName.equalsIgnoreCase("add ons")) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.nav_host_fragment, MenuAddonFragment.getInstance("Add ons"), "menu_addons");
                transaction.addToBackStack("let_go_back");
                transaction.commit();
            }
        });
        rvMenu.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is turned off so the list doesn't run its own nested scroll inside the
        // surrounding layout.
        rvMenu.setNestedScrollingEnabled(false);
        rvMenu.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
    }

    private void openFragment(Fragment menuCategoriesFragment) {
    }
}
