package interfaz;

import java.util.Stack;

/**
 * Pila con memoria limitada para el historial del undo:
 * al pasar el límite se descarta el elemento más antiguo
 */
public class LimitMemoryStack<T> extends Stack<T> {
	private static final long serialVersionUID = 1L;
	private final int limit;

	public LimitMemoryStack(int limit) {
		this.limit = limit;
	}

	@Override
	public T push(T item) {
		if (size() >= limit) {
			remove(0);
		}
		return super.push(item);
	}
}
