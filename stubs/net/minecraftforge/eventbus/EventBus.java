// Stand-in for Forge's eventbus class net.minecraftforge.eventbus.EventBus: listeners ordered by priority.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method m : type.getDeclaredMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Bad @SubscribeEvent method " + m);
            }
            m.setAccessible(true);
            Object owner = statics ? null : target;
            add(new Listener(m.getParameterTypes()[0], sub.priority(), sub.receiveCanceled(), e -> {
                try {
                    m.invoke(owner, e);
                } catch (InvocationTargetException ex) {
                    Throwable cause = ex.getCause();
                    if (cause instanceof RuntimeException r) throw r;
                    if (cause instanceof Error err) throw err;
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            }));
        }
    }

    /**
     * A lambda's event type is erased: the first time the listener meets an event class, it is called, and a
     * ClassCastException raised by the lambda's own cast (its top frame is in the lambda class) means "not
     * this type". The answer is remembered per event class, so a listener is never offered that class again.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Consumer<Event> raw = (Consumer<Event>) listener;
        String lambdaClass = listener.getClass().getName().replaceAll("/.*", "");
        Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();
        // Forge resolves the event type at registration. This stub instead offers every event to
        // this listener and learns the type by trying the call.
        add(new Listener(Event.class, EventPriority.NORMAL, false, e -> {
            Boolean known = accepts.get(e.getClass());
            if (Boolean.FALSE.equals(known)) return;
            if (known != null) {
                raw.accept(e);
                return;
            }
            try {
                raw.accept(e);
                accepts.put(e.getClass(), true);
            } catch (ClassCastException ex) {
                StackTraceElement[] trace = ex.getStackTrace();
                String top = trace.length == 0 ? "" : trace[0].getClassName();
                // hidden lambda frames are left out of traces, so the cast shows up in this class
                if (!top.equals(lambdaClass) && !top.startsWith(EventBus.class.getName())) throw ex;
                accepts.put(e.getClass(), false);
            }
        }));
    }

    private void add(Listener l) {
        listeners.add(l);
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : new ArrayList<>(listeners)) {
            if (!l.type().isInstance(event)) continue;
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            l.call().accept(event);
        }
        return event.isCanceled();
    }
}
