/*
 * Carries one event through the bus: a fixed ActionType and a payload, which is null when the
 * one-argument constructor is used and can be replaced later.
 */
package com.tortatix.veltavo.common.event;

/**
 * An event posted on the EventBus: its type and an optional value.
 */
public class ActionEvent<T> {
    private ActionType type;
    private T value;

    public ActionEvent(ActionType type) {
        this.type = type;
    }

    public ActionEvent(ActionType type, T value) {
        this.type = type;
        this.value = value;
    }

    public ActionType getType() {
        return type;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
