package com.blueplustechnologies.core.model;

/** Stand-in for the vendor client library's OrderItemOption model, read and written as JSON by the backend in stubs/. */
public class OrderItemOption {
    private Option option;

    public Option getOption() { return option; }
    public void setOption(Option option) { this.option = option; }
}
