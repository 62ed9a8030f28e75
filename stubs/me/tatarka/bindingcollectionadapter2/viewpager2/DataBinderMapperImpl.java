/*
 * Stand-in for the data-binding mapper of the library in
 * me.tatarka.bindingcollectionadapter2.viewpager2 (not served by any registry here), which the app's
 * mapper lists: it maps no layouts.
 */
package me.tatarka.bindingcollectionadapter2.viewpager2;

import androidx.databinding.MergedDataBinderMapper;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
}
