// Stand-in for the host (Minecraft/Forge/Brigadier): only what this mod calls; not the real code.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** An event bus (a class here: the host has one kind). Listeners run in registration order. */
public class IEventBus {
    /** type is null for a lambda, whose parameter type Java does not keep at run time. */
    private record Listener(Class<?> type, Consumer<Object> call, Map<Class<?>, Boolean> takes) {}

    private final List<Listener> listeners = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        // Forge works out a lambda's event type when it is added; here that type is found by trial
        // delivery in post, once for each new event class.
        listeners.add(new Listener(null, (Consumer<Object>) (Consumer<?>) listener, new HashMap<>()));
    }

    /** A Class: its static @SubscribeEvent methods; any other object: its instance ones. */
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        for (Method m : owner.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
            m.setAccessible(true);
            Object receiver = statics ? null : target;
            listeners.add(new Listener(m.getParameterTypes()[0], event -> {
                try {
                    m.invoke(receiver, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException r) throw r;
                    if (e.getCause() instanceof Error r) throw r;
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }, null));
        }
    }

    /** Runs the listeners that take this event until one cancels it; true when it ended canceled. */
    public boolean post(Event event) {
        for (Listener l : List.copyOf(listeners)) {
            // A cancel ends the loop here. Forge still calls later listeners that set
            // receiveCanceled, and it orders listeners by EventPriority, not only by registration.
            if (event.isCanceled()) break;
            if (l.type != null) {
                if (l.type.isInstance(event)) l.call.accept(event);
                continue;
            }
            Boolean takes = l.takes.get(event.getClass());
            if (takes == Boolean.FALSE) continue;
            try {
                deliver(l, event);
                l.takes.put(event.getClass(), true);
            } catch (ClassCastException e) {
                // A lambda of another event type fails its argument cast before its body runs. That
                // cast sits in the lambda's own class, whose frame the JVM hides from stack traces,
                // so the top frame is then the lambda class (hidden frames shown) or deliver itself.
                // A cast failing deeper, inside the body, is a real error and goes on. Once the JIT has
                // seen that cast fail a few times it throws a shared exception with no trace at all;
                // on a first delivery that is taken as the entry cast too.
                StackTraceElement top = e.getStackTrace().length == 0 ? null : e.getStackTrace()[0];
                boolean atEntry = top == null || (top.getClassName().equals(l.call.getClass().getName())
                        || top.getClassName().equals(IEventBus.class.getName()) && top.getMethodName().equals("deliver"));
                if (takes != null || !atEntry) throw e;
                l.takes.put(event.getClass(), false);
            }
        }
        return event.isCanceled();
    }

    private static void deliver(Listener l, Event event) {
        l.call.accept(event);
    }
}
