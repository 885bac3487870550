/*
 * Public holder pairing a list of item views with a text.
 */
package com.pelnonor.commons;

import java.util.ArrayList;

public class ItemViewsAndTxt {
    public ArrayList<ItemView> itemViews;
    public String txt;
}
