/*
 * Fall is the only constant, so every DialogBuilder animation choice is this one.
 */
package com.android.tdp.shop.view.dialog;

/**
 * How a DialogBuilder dialog comes in. Fall: it drops in from twice its size while fading in.
 */
public enum DialogAnimation {
    Fall
}
