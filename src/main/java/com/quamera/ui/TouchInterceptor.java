package com.quamera.ui;

/**
 * Asked by InterceptableLinearLayout on every touch it sees before its children; true takes the
 * touch away from them.
 */
public interface TouchInterceptor {
    boolean onIntercept();
}
