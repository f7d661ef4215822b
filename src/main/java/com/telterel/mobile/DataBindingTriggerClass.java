package com.telterel.mobile;

/**
 * Trigger class for data binding, so that this module generates a DataBinderMapperImpl.
 */
public class DataBindingTriggerClass {
}
