/*
 * Stand-in for SmartRefreshLayout 1.x's refresh layout type (the library is not served here): what
 * a refresh listener is handed.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
