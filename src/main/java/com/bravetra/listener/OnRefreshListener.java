package com.bravetra.listener;

public interface OnRefreshListener {
    void onRefresh();
}
