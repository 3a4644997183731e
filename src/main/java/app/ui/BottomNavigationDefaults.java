/*
 * Extends NavigationItemsView and returns the bottom-navigation item margin dimension and the item
 * layout resource ids.
 */
package app.ui;

import brivelin.app.lee.R;

import navigation.NavigationItemsView;

public final class BottomNavigationDefaults extends NavigationItemsView {

  protected BottomNavigationDefaults() {
    super(null);
  }
  
  @Override
  public int getItemDefaultMarginResId() {
    return R.dimen.design_bottom_navigation_margin;
  }
  
  @Override
  public int getItemLayoutResId() {
    return R.layout.design_bottom_navigation_item;
  }
}
