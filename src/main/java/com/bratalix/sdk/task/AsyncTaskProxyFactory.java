/*
 * Wraps a manager in a dynamic proxy that splits calls by return type. Methods that return a value
 * run on the caller's thread and rethrow the target's own exception. Void methods are queued on
 * one shared daemon thread and run in the order they were submitted, and their failures are only
 * logged. The managers' getInstance methods pass their implementations through getProxy.
 */
package com.bratalix.sdk.task;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 给 manager 包一层代理: 返回 void 的调用放到后台线程按顺序执行, 有返回值的调用直接执行并返回。
 */
public class AsyncTaskProxyFactory {

    private static final Logger logger = LoggerFactory.getLogger(AsyncTaskProxyFactory.class);

    /**
     * One thread serves all proxies, so void calls from different managers also run one after
     * another. The thread is a daemon, so it never keeps the process alive.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "sdk-task");
            t.setDaemon(true);
            return t;
        }
    });

    @SuppressWarnings("unchecked")
    public static <T> T getProxy(final T target) {
        // The proxy implements only the interfaces that the target's class declares directly, so
        // callers must hold it by the interface type, never by the implementation class.
        return (T) Proxy.newProxyInstance(target.getClass().getClassLoader(),
                target.getClass().getInterfaces(), new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                        if (method.getReturnType() != void.class) {
                            try {
                                // Unwrapping the InvocationTargetException lets callers catch the
                                // same exception the target threw.
                                return method.invoke(target, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        }
                        // args is captured as given, so if the caller changes an array argument
                        // before the task runs, the task sees the change.
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    method.invoke(target, args);
                                } catch (Exception e) {
                                    logger.error("task " + method.getName() + " failed", e);
                                }
                            }
                        });
                        // Void calls report no result, and the caller returns before the work
                        // runs.
                        return null;
                    }
                });
    }
}
