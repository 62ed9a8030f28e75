package com.eltavel.fitup.sport.adapter;

/**
 * A tap on a sport record's row, on its info button, and on its delete button or sign.
 */
public interface SportItemClickListener {
    void onItemShortClick(int position);

    void onItemInfoClick(int position);

    void onItemDelete(int position);
}
