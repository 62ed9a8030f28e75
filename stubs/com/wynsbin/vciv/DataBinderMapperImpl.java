/*
 * Stand-in for the data-binding mapper of the library in
 * com.wynsbin.vciv (not served by any registry here), which the app's
 * mapper lists: it maps no layouts.
 */
package com.wynsbin.vciv;

import androidx.databinding.MergedDataBinderMapper;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
}
