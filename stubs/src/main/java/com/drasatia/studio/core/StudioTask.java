package com.drasatia.studio.core;

import org.jdesktop.application.Application;
import org.jdesktop.application.Task;
import org.jdesktop.application.TaskService;

/**
 * Stand-in for the Studio's background task: an application framework Task run on a named
 * TaskService.
 */
public abstract class StudioTask<T, V> extends Task<T, V> {

    protected StudioTask(String pName, boolean pUserCanCancel) {
        super(Application.getInstance(), pName);
        setUserCanCancel(pUserCanCancel);
    }

    public void execute(TaskService pTaskService) {
        pTaskService.execute(this);
    }
}
