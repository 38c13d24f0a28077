/*
 * A growable stack of ints backed by an array that doubles whenever a push fills it. pop and peek
 * make no emptiness check, so on an empty stack they throw ArrayIndexOutOfBoundsException.
 */
package FenbeTro;

class IntStack {

    private int[] items = new int[16];
    private int capacity = 16;
    private int count = 0;

    public void clear() {
        count = 0;
    }

    public void push(int n) {
        items[count++] = n;
        if (count == capacity) {
            capacity *= 2;
            int[] newItems = new int[capacity];
            System.arraycopy(items, 0, newItems, 0, count);
            items = newItems;
        }
    }

    public int pop() {
        return items[--count];
    }

    public int peek() {
        return items[count - 1];
    }

    public int size() {
        return count;
    }
}
