/*
 * Stand-in for the data-binding mapper of the library in
 * com.wind.me.xskinloader (not served by any registry here), which the app's
 * mapper lists: it maps no layouts.
 */
package com.wind.me.xskinloader;

import androidx.databinding.MergedDataBinderMapper;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
}
