/*
 * Stand-in for the data-binding mapper of the library in
 * com.view.jameson.library (not served by any registry here), which the app's
 * mapper lists: it maps no layouts.
 */
package com.view.jameson.library;

import androidx.databinding.MergedDataBinderMapper;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
}
