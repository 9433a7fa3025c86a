/*
 * Names the two kinds of press a Command can be bound to.
 */
package com.syvetro.app;

/**
 * The user action a Command answers (Command.Action). CommandDispatcher packs the ordinal into
 * one byte of its key, so there must be fewer than 256.
 */
public enum Command$Action {
    CLICK, LONG_CLICK
}
