/*
 * A singly linked list whose nodes each hold a low, high and mid index; head is null while the
 * list is empty.
 */
package navbuilder.sdk;

final class NodeList2
{
    final class Node
    {

        Node next;
        int lowIndex;
        int highIndex;
        int midIndex;
    }


    Node head;

    NodeList2()
    {
        this((byte) 0);
    }

    private NodeList2(byte unused)
    {
        head = null;
    }
}
