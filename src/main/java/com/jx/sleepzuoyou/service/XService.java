/*
 * Extends the JPush common service class unchanged, adding no fields or overrides.
 */
package com.jx.sleepzuoyou.service;

import cn.jpush.android.service.JCommonService;

public class XService extends JCommonService {}
