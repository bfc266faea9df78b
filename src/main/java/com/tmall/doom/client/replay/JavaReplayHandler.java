/*
 * Replays a recorded Java call. The message body is deserialized into a DoomContext, and the bean
 * is found by the recorded service name. The method is resolved by name and parameter type names
 * through the application class loader and invoked with the recorded parameters inside a trace.
 * The return value or thrown cause is stored as the main invoke of a fresh result context. replay
 * fills the beta context and marks the trace as replaying. onlineReplay fills the trigger context
 * without that mark and then sends the whole context to the Doom server.
 */
package com.tmall.doom.client.replay;

import com.tmall.doom.client.ClientContainer;
import com.tmall.doom.client.Doom;
import com.tmall.doom.client.context.GlobalContext;
import com.tmall.doom.client.context.trace.ContextAccessor;
import com.tmall.doom.client.context.trace.TraceDataContext;
import com.tmall.doom.client.middleware.Message;
import com.tmall.doom.client.middleware.MessageManager;
import com.tmall.doom.client.model.context.DoomContext;
import com.tmall.doom.client.model.context.InvokeContext;
import com.tmall.doom.client.model.context.JavaInvoke;
import com.tmall.doom.client.task.TaskInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import org.apache.commons.lang3.ClassUtils;

/**
 * 回放java调用：在注册的bean上用录制的参数重新执行主调用
 */
public class JavaReplayHandler implements ReplayHandler {

    @Override
    public DoomContext replay(Message message, TaskInfo taskInfo) throws Exception {
        DoomContext doomContext = (DoomContext) Doom.getSerializerTool().deserialize(message.getDataBody());
        // A fresh context replaces any beta context that came with the message.
        doomContext.setBetaContext(new InvokeContext());
        invoke(doomContext, doomContext.getBetaContext(), true, taskInfo);
        return doomContext;
    }

    @Override
    public DoomContext onlineReplay(Message message, TaskInfo taskInfo) throws Exception {
        DoomContext doomContext = (DoomContext) Doom.getSerializerTool().deserialize(message.getDataBody());
        doomContext.setTriggerContext(new InvokeContext());
        invoke(doomContext, doomContext.getTriggerContext(), false, taskInfo);
        // The send result is ignored, and the context is returned either way.
        ClientContainer.getComponent(MessageManager.class).sendMessageToDoom(doomContext);
        return doomContext;
    }

    /**
     * Calls the recorded main invoke inside a trace and records what it returned or threw as the
     * main invoke of resultContext.
     */
    private void invoke(DoomContext doomContext, InvokeContext resultContext, boolean isNeedReplay, TaskInfo taskInfo)
        throws Exception {
        JavaInvoke onlineInvoke = (JavaInvoke) doomContext.getOnlineContext().getMainInvoke();
        // The recorded parameters must be restored before they can be used as call arguments.
        onlineInvoke.unSerialize();
        JavaReplaySourceManager sourceManager = (JavaReplaySourceManager) ClientContainer.getComponentByName("javaReplaySourceManager");
        // The registry holds class, superclass and interface names, so the recorded service name
        // may be any of these.
        Object bean = sourceManager.getSource(onlineInvoke.getServiceName());
        if (bean == null) {
            throw new IllegalStateException("no bean registered for service " + onlineInvoke.getServiceName());
        }
        // Null parameter types are treated as a method with no arguments.
        String[] paramsType = onlineInvoke.getParamsType() == null ? new String[0] : onlineInvoke.getParamsType();
        Class<?>[] paramClasses = new Class<?>[paramsType.length];
        for (int i = 0; i < paramsType.length; i++) {
            // ClassUtils.getClass also resolves primitive names, so "int" gives int.class and
            // probe(int) is found.
            paramClasses[i] = ClassUtils.getClass(GlobalContext.getAppClassLoader(), paramsType[i]);
        }
        // getMethod sees only public methods, including inherited ones; if none matches,
        // NoSuchMethodException reaches the caller.
        Method method = bean.getClass().getMethod(onlineInvoke.getMethod(), paramClasses);

        JavaInvoke betaInvoke = new JavaInvoke();
        betaInvoke.setServiceName(onlineInvoke.getServiceName());
        betaInvoke.setMethod(onlineInvoke.getMethod());
        betaInvoke.setParamsType(onlineInvoke.getParamsType());
        betaInvoke.setParams(onlineInvoke.getParams());
        // The result's main invoke is attached before the call, so it is in place whatever the
        // call does.
        resultContext.setMainInvoke(betaInvoke);

        TraceDataContext trace = new TraceDataContext();
        trace.setTraceId(UUID.randomUUID().toString());
        // true for replay and false for onlineReplay; GlobalContext.isNeedReplay reads this from
        // inside the called method.
        trace.setNeedReplay(isNeedReplay);
        trace.setThreadType(TraceDataContext.THREAD_REPLAY);
        doomContext.setTaskInfo(taskInfo);
        // The trace id is stored on the context, so the context can be matched to the trace that
        // ran it.
        doomContext.setFeature(DoomContext.FeatureKeys.BETA_TRACE_ID, trace.getTraceId());
        // While the trace is open, code in the called method can reach this DoomContext through
        // ContextAccessor.getContext with the thread's trace id.
        ContextAccessor.startTrace(trace, doomContext);
        try {
            // For example, probe with the recorded argument 3 stores "xxx".
            betaInvoke.setReturnObj(method.invoke(bean, onlineInvoke.getParams()));
        } catch (InvocationTargetException e) {
            // Only exceptions thrown by the target method are recorded; access or argument errors
            // from invoke reach the caller.
            betaInvoke.setThrowable(e.getCause());
        } finally {
            // The trace is closed on every path, so the thread does not keep it after the call.
            ContextAccessor.endTrace();
        }
    }
}
