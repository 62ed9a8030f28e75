/*
 * Stand-in for the data-binding mapper of the library in
 * com.yuyh.library.imgsel (not served by any registry here), which the app's
 * mapper lists: it maps no layouts.
 */
package com.yuyh.library.imgsel;

import androidx.databinding.MergedDataBinderMapper;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
}
