package io.dcloud.common.DHInterface;

/** Stand-in for the app runtime's system-event listener (a host, not rebuilt). */
public interface ISysEventListener {

    enum SysEventType {
    }

    boolean onExecute(SysEventType type, Object args);
}
