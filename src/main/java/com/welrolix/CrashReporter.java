package com.welrolix;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Default handler for uncaught exceptions: appends the stack trace to crash.txt in the app's files
 * folder, then hands the exception on to the handler it replaced.
 */
final class CrashReporter implements Thread.UncaughtExceptionHandler
{
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    CrashReporter(Context context)
    {
        this.context = context;
    }

    public void uncaughtException(Thread thread, Throwable throwable)
    {
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.txt"), true)))
        {
            throwable.printStackTrace(writer);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        if (previous != null)
            previous.uncaughtException(thread, throwable);
    }
}
