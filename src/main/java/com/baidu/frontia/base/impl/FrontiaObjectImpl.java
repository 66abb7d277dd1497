package com.baidu.frontia.base.impl;

/**
 * The base of every object that the Frontia server keeps.
 */
public abstract class FrontiaObjectImpl {
}
