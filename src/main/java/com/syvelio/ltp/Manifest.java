package com.syvelio.ltp;

/**
 * Empty holder; the permission names live in Manifest$permission.
 */
public final class Manifest {}
