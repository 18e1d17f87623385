/*
 * Node of a doubly linked list: a value plus next and previous links.
 */
package unnamed;

final class ListNode {
	Object value;
	ListNode next;
	ListNode prev;

	ListNode(Object value, ListNode next, ListNode previous) {
		this.value = value;
		this.next = next;
		this.prev = previous;
	}
}
