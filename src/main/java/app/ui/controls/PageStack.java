/*
 * Keeps an ordered stack of pages, with the bottom at index 0 and the top at the end, and tells
 * every registered StackListener after each change. push, replaceAll, remove and goBack each end
 * by notifying listeners, and replaceTop and pop route through them. A page records its stack
 * through setNavigator, and checkNotInStack reads that back to refuse a page this stack already
 * holds.
 */
package app.ui.controls;

import app.ui.input.AppFacade;
import app.ui.input.MathUtil;
import app.ui.input.SafeList;
import app.ui.input.StackListener;
import app.ui.input.Text;
import java.util.Iterator;

public class PageStack {
    private SafeList listeners;
    private SafeList pages;

    private void notifyListeners() {
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            StackListener listener = (StackListener) it.next();
            listener.onStackChanged(this);
        }
    }

    /**
     * Fails through AppFacade when the page already names this stack as its navigator; throw null
     * then raises a NullPointerException, so the call never returns normally.
     */
    private void checkNotInStack(Page page) {
        if (this == page.getNavigator()) {
            AppFacade.fail(new Text("Page already in stack"), new Text("Page already in stack"));
            throw null;
        }
    }

    public Page peekBottom() {
        return pages.count() > 0 ? (Page) pages.at(0) : null;
    }

    public void addListener(StackListener listener) {
        this.listeners.append(listener);
    }

    public void push(Page page) {
        this.checkNotInStack(page);

        Page current = this.peek();
        // On an empty stack the page becomes the only entry through replaceAll; otherwise the
        // current top opens it as a child, passing false as the second argument.
        if (current == null) {
            this.replaceAll(page);
        } else {
            page.setNavigator(this);
            this.pages.append(page);
            current.openChildPage(page, false);

            this.notifyListeners();
        }
    }

    public int size() {
        return this.pages.count();
    }

    public void remove(Page page) {
        if (this.pages.hasItem(page)) {
            this.pages.removeItem(page);
        }

        page.close(false);
        this.notifyListeners();
    }

    public Page peek() {
        return this.pages.count() > 0 ? (Page) this.pages.at(this.pages.count() - 1) : null;
    }

    /**
     * The old pages are copied before clearing so they can still be closed once the new page is
     * the only entry. They are walked from the top down: every page above the bottom is dismissed,
     * and the bottom one hands over to the new page through returnToPreviousPage. With an empty
     * stack the loop does nothing.
     */
    public void replaceAll(Page page) {
        int pageCount = this.pages.count();
        SafeList existingPages = SafeList.copyOf(this.pages);
        this.pages.clearAll();
        page.setNavigator(this);
        this.pages.append(page);

        for (int i = pageCount - 1; i >= 0; --i) {
            Page oldPage = (Page) existingPages.at(i);
            if (i == 0)
                oldPage.returnToPreviousPage(page, false);
            else
                oldPage.dismiss();
        }

        this.notifyListeners();
    }

    public void goBack() {
        Page current = this.peek();
        if (current != null) {
            this.remove(current);
        } else {
            MathUtil.print(new Text("Can't go back page - no pages in stack."));
            // Listeners are notified even when the stack was empty; remove notifies them once in
            // the other branch.
            this.notifyListeners();
        }
    }

    public void replaceTop(Page page) {
        Page current = this.peek();
        // The only page hands its place in the view to the new one through replaceAll; pushing
        // onto the emptied stack would leave the new page unattached and unopened.
        if (current != null && this.pages.count() == 1) {
            this.replaceAll(page);
            return;
        }
        if (current != null) {
            this.remove(current);
        }

        // An empty stack reaches replaceAll through push.
        this.push(page);
    }

    public PageStack() {
        listeners = new SafeList();
        pages = new SafeList();
    }

    public void pop() {
        goBack();
    }

    public Page first() {
        return peekBottom();
    }
}
