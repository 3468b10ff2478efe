/*
 * Drives press-and-drag reordering from raw touch events. In mode 0 the target is a service
 * section with its ServiceDef; in other modes it is an account row with its Account. A down event
 * stores the start point and the pressed item in MainActivity fields and posts delayed runnables
 * on mainHandler. Later events branch on the activity's drag-started flag for that kind of item,
 * which this listener only ever sets to false. Until a drag starts, moving beyond the touch slop
 * cancels the pending work. During a drag the view follows the finger and a drop target is
 * tracked, and lifting the finger applies the move.
 */
package app.locale;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.util.SynchronizedLazy;
import id.muse.siamuse.MainActivity;
import id.muse.siamuse.R;

import java.util.List;

public final class TouchDragListener implements View.OnTouchListener {
    public final int mode;
    public final MainActivity activity;
    /**
     * A LinearLayout section in mode 0, any row view otherwise.
     */
    public final View target;
    /**
     * Must match the mode: it is cast to ServiceDef or Account before the try, so a mismatch
     * throws out of onTouch instead of reaching the reset code.
     */
    public final Object payload;

    public TouchDragListener(MainActivity activity, View target, Object payload, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Mode 0 drags a service section, any other mode drags an account row.
        switch (this.mode) {
            case 0: {
                final LinearLayout section = (LinearLayout) this.target;
                ServiceDef service = (ServiceDef) this.payload;
                SiaUtilsKt.checkParameterNotNull(activity, "this$0");
                SiaUtilsKt.checkParameterNotNull(section, "$section");
                SiaUtilsKt.checkParameterNotNull(service, "$service");
                SiaUtilsKt.checkNotNull(view);
                SiaUtilsKt.checkNotNull(event);
                try {
                    int action = event.getActionMasked();
                    // Down clears both flags and records the start in raw screen coordinates, so
                    // later distances do not depend on any translation applied to the view.
                    if (action == MotionEvent.ACTION_DOWN) {
                        activity.touchStartX = event.getRawX();
                        activity.touchStartY = event.getRawY();
                        activity.reorderActive = false;
                        activity.sectionDragStarted = false;
                        activity.pendingService = service;
                        activity.hoverView = section;
                        activity.selectedId = null;
                        // Two runnables are posted, r after longPressMs and w after
                        // autoSwitchDelayMs. They are kept in refreshTask and scheduledTask, and
                        // the other branches call cancelRefreshTask and cancelScheduledTask.
                        MultiTaskRunnable r = new MultiTaskRunnable(activity, section, view, 0);
                        activity.refreshTask = r;
                        Handler handler = activity.mainHandler;
                        handler.postDelayed(r, activity.longPressMs);
                        BackgroundRunnable w = new BackgroundRunnable(activity, view, 0);
                        activity.contextService = service;
                        activity.contextView = section;
                        activity.scheduledTask = w;
                        handler.postDelayed(w, activity.autoSwitchDelayMs);
                        // Returning false lets the view's own touch handling, clicks included,
                        // still see the press.
                        return false;
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        // While sectionDragStarted is set, the section follows the finger.
                        // Otherwise the move only decides whether the press is still a press.
                        boolean sectionDragStarted = activity.sectionDragStarted;
                        SynchronizedLazy touchSlop = activity.touchSlop;
                        if (sectionDragStarted) {
                            float startX = activity.touchStartX;
                            float startY = activity.touchStartY;
                            float x2 = event.getRawX();
                            float y = event.getRawY();
                            Number value = (Number) touchSlop.getValue();
                            int unit = value.intValue();
                            float x = x2 - startX;
                            float y2 = y - startY;
                            // Squared distance against the squared slop avoids a square root. With
                            // a slop of 8, a move of (6, 7) gives 85 > 64 and calls
                            // cancelScheduledTask even during a drag.
                            if (x * x + y2 * y2 > ((float) unit) * ((float) unit)) {
                                activity.cancelScheduledTask();
                            }
                            // A section no longer attached to the window ends the drag and clears
                            // all shared fields without moving anything.
                            if (!section.isAttachedToWindow()) {
                                activity.cancelRefreshTask();
                                activity.cancelScheduledTask();
                                activity.sectionDragStarted = false;
                                activity.reorderActive = false;
                                activity.pendingService = null;
                                activity.hoverView = null;
                                activity.selectedId = null;
                                return false;
                            }
                            try {
                                // Sections follow the finger only vertically. Disallowing
                                // intercept keeps a scrolling parent from taking the gesture, and
                                // a failure here is ignored so that drop-target tracking still
                                // runs.
                                section.setTranslationY(event.getRawY() - activity.touchStartY);
                                ViewParent parent = section.getParent();
                                if (parent != null) {
                                    parent.requestDisallowInterceptTouchEvent(true);
                                }
                            } catch (Exception o) {
                            }
                            ServiceDef pendingService = activity.pendingService;
                            if (pendingService != null) {
                                // The dragged service's id is passed as the one to leave out, and
                                // the result is kept in selectedId for the up event.
                                activity.selectedId = activity.findServiceAtExcept(event.getRawX(), event.getRawY(), pendingService.id);
                            } else {
                                activity.selectedId = null;
                            }
                            activity.highlightSelectedService();
                            // Consuming the move during a drag keeps it from the view's own
                            // handling.
                            return true;
                        } else {
                            float startX2 = activity.touchStartX;
                            float startY2 = activity.touchStartY;
                            float x2 = event.getRawX();
                            float y2 = event.getRawY();
                            Number value = (Number) touchSlop.getValue();
                            float threshold = (float) value.intValue();
                            float x3 = x2 - startX2;
                            float y3 = y2 - startY2;
                            // Before a drag starts, leaving the slop circle calls both cancels and
                            // clears pendingService and hoverView. Staying inside leaves
                            // everything in place.
                            if (x3 * x3 + y3 * y3 > threshold * threshold) {
                                activity.cancelRefreshTask();
                                activity.cancelScheduledTask();
                                activity.pendingService = null;
                                activity.hoverView = null;
                                return false;
                            } else {
                                return false;
                            }
                        }
                    } else if (action == MotionEvent.ACTION_UP) {
                        // Both cancels run first, whether or not a drag was active.
                        activity.cancelRefreshTask();
                        activity.cancelScheduledTask();
                        // Without an active drag this was a plain press, so false leaves the tap
                        // to the view.
                        if (!activity.sectionDragStarted) {
                            activity.pendingService = null;
                            activity.hoverView = null;
                            return false;
                        }
                        // The dragged service and the selection are read before the shared fields
                        // are reset just below.
                        ServiceDef dragged = activity.pendingService;
                        String selection2 = activity.selectedId;
                        activity.resetHoverViews();
                        activity.sectionDragStarted = false;
                        activity.reorderActive = false;
                        activity.pendingService = null;
                        activity.hoverView = null;
                        activity.selectedId = null;
                        if (dragged == null) {
                            return true;
                        }
                        String draggedId = dragged.id;
                        // A selected section means reorderService relative to it. A drop on the
                        // dragged section itself or on any section not selected is consumed
                        // without change, so only a drop over no section reaches the fallback
                        // below.
                        if (selection2 != null) {
                            activity.reorderService(draggedId, selection2);
                            return true;
                        }
                        String hit = activity.hitTestServiceId(event.getRawX(), event.getRawY());
                        if (SiaUtilsKt.objectsEqual(hit, draggedId)) {
                            return true;
                        }
                        if (hit != null) {
                            return true;
                        }
                        // Fallback for a drop outside every section. The current order goes
                        // through reorderDragged and then movePinnedFirst, each with a
                        // MainActivityCallback in modes 2 and 3, and the result is saved and
                        // rendered. Any Throwable gets a short failure toast instead.
                        try {
                            List<String> currentOrder = activity.orderedServiceIds();
                            List<String> reordered = SiaUtilsKt.reorderDragged(currentOrder, draggedId, new MainActivityCallback(activity, 2));
                            List<String> finalOrder = SiaUtilsKt.movePinnedFirst(reordered, new MainActivityCallback(activity, 3));
                            activity.saveServiceOrder(finalOrder);
                            activity.renderSafely();
                            return true;
                        } catch (Throwable e1) {
                            Toast.makeText(activity, activity.getString(R.string.m_service_drag_fail), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    } else if (action == MotionEvent.ACTION_CANCEL) {
                        // Cancel resets the same state as a drop but applies no reorder.
                        activity.cancelRefreshTask();
                        activity.cancelScheduledTask();
                        activity.resetHoverViews();
                        activity.sectionDragStarted = false;
                        activity.reorderActive = false;
                        activity.pendingService = null;
                        activity.hoverView = null;
                        activity.selectedId = null;
                        return false;
                    } else {
                        return false;
                    }
                } catch (Throwable e) {
                }
                // Reached only when a branch throws, since every branch above returns inside the
                // try. Each cleanup call has its own try so that one failure does not skip the
                // rest, and the fields are cleared last.
                try {
                    activity.cancelRefreshTask();
                } catch (Throwable e2) {
                }
                try {
                    activity.cancelScheduledTask();
                } catch (Throwable e3) {
                }
                try {
                    activity.resetHoverViews();
                } catch (Throwable e4) {
                }
                activity.sectionDragStarted = false;
                activity.reorderActive = false;
                activity.pendingService = null;
                activity.hoverView = null;
                activity.selectedId = null;
                return false;
            }
            default: {
                final View row = this.target;
                Account acc = (Account) this.payload;
                SiaUtilsKt.checkParameterNotNull(activity, "this$0");
                SiaUtilsKt.checkParameterNotNull(row, "$row");
                SiaUtilsKt.checkParameterNotNull(acc, "$acc");
                SiaUtilsKt.checkNotNull(view);
                SiaUtilsKt.checkNotNull(event);
                try {
                    int action = event.getActionMasked();
                    if (action == MotionEvent.ACTION_DOWN) {
                        // Rows can be dragged only while showCategories is set. Otherwise a toast
                        // is shown and true consumes the press.
                        if (!activity.showCategories) {
                            Toast.makeText(activity, activity.getString(R.string.m_search_off_to_drag), Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        activity.downOffsetX = event.getRawX();
                        activity.downOffsetY = event.getRawY();
                        activity.dragging = false;
                        activity.rowDragStarted = false;
                        activity.exportAccount = acc;
                        activity.draggedView = row;
                        activity.selectedAccount = null;
                        // Unlike sections, only one delayed runnable is posted here: longPressTask
                        // after longPressMs, later cancelled through cancelRemoveTask.
                        MultiTaskRunnable r = new MultiTaskRunnable(activity, row, view, 1);
                        activity.longPressTask = r;
                        activity.mainHandler.postDelayed(r, activity.longPressMs);
                        return false;
                    } else if (action == MotionEvent.ACTION_MOVE) {
                        // For rows, rowDragStarted plays the role that sectionDragStarted plays
                        // for sections: it marks an active drag.
                        if (activity.rowDragStarted) {
                            if (!row.isAttachedToWindow()) {
                                activity.cancelRemoveTask();
                                activity.rowDragStarted = false;
                                activity.dragging = false;
                                activity.exportAccount = null;
                                activity.draggedView = null;
                                activity.selectedAccount = null;
                                return false;
                            }
                            try {
                                // The row follows vertical movement in full but horizontal
                                // movement at 0.3, so a 100 px sideways move shifts it 30 px.
                                row.setTranslationX((event.getRawX() - activity.downOffsetX) * 0.3f);
                                row.setTranslationY(event.getRawY() - activity.downOffsetY);
                                ViewParent parent = row.getParent();
                                if (parent != null) {
                                    parent.requestDisallowInterceptTouchEvent(true);
                                }
                            } catch (Exception o) {
                            }
                            Account moving = activity.exportAccount;
                            if (moving != null) {
                                // The moving account is passed along, and the result is kept in
                                // selectedAccount for the up event.
                                activity.selectedAccount = activity.findAccountAt(event.getRawX(), event.getRawY(), moving);
                            } else {
                                activity.selectedAccount = null;
                            }
                            activity.highlightSelected();
                            return true;
                        } else {
                            float startX3 = activity.downOffsetX;
                            float startY3 = activity.downOffsetY;
                            float x4 = event.getRawX();
                            float y4 = event.getRawY();
                            SynchronizedLazy rowTouchSlop = activity.touchSlop;
                            Number value2 = (Number) rowTouchSlop.getValue();
                            float threshold2 = (float) value2.intValue();
                            float x5 = x4 - startX3;
                            float y5 = y4 - startY3;
                            // Same slop test as for sections, but only the single row task is
                            // cancelled, and exportAccount and draggedView are cleared.
                            if (x5 * x5 + y5 * y5 > threshold2 * threshold2) {
                                activity.cancelRemoveTask();
                                activity.exportAccount = null;
                                activity.draggedView = null;
                                return false;
                            }
                            return false;
                        }
                    } else if (action == MotionEvent.ACTION_UP) {
                        activity.cancelRemoveTask();
                        if (!activity.rowDragStarted) {
                            activity.exportAccount = null;
                            activity.draggedView = null;
                            return false;
                        }
                        // The dragged account and the drop row are read before the reset clears
                        // the shared fields.
                        Account dragged2 = activity.exportAccount;
                        Account drop = activity.selectedAccount;
                        activity.resetPressedViews();
                        activity.rowDragStarted = false;
                        activity.dragging = false;
                        activity.exportAccount = null;
                        activity.draggedView = null;
                        activity.selectedAccount = null;
                        if (dragged2 == null) {
                            return true;
                        }
                        String serviceId = dragged2.serviceId;
                        try {
                            // A selected row means moveAccountBefore that row. Otherwise a drop
                            // over the account's own service calls moveAccountAfterService, a drop
                            // on another service shows a toast, and a drop over no section is
                            // consumed without change.
                            if (drop != null) {
                                activity.moveAccountBefore(dragged2, drop);
                                return true;
                            }
                            String hit2 = activity.hitTestServiceId(event.getRawX(), event.getRawY());
                            if (SiaUtilsKt.objectsEqual(hit2, serviceId)) {
                                activity.moveAccountAfterService(dragged2, serviceId);
                                return true;
                            } else if (hit2 == null) {
                                return true;
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.m_same_service_drag), Toast.LENGTH_SHORT).show();
                                return true;
                            }
                        } catch (Throwable e5) {
                            // This catch does not return, so after the toast control leaves the
                            // try normally and runs the full reset below, which returns false.
                            Toast.makeText(activity, activity.getString(R.string.m_account_drag_fail), Toast.LENGTH_SHORT).show();
                        }
                    } else if (action == MotionEvent.ACTION_CANCEL) {
                        activity.cancelRemoveTask();
                        activity.resetPressedViews();
                        activity.rowDragStarted = false;
                        activity.dragging = false;
                        activity.exportAccount = null;
                        activity.draggedView = null;
                        activity.selectedAccount = null;
                        return false;
                    } else {
                        return false;
                    }
                } catch (Throwable e6) {
                }
                // Reached when a branch throws, or after a failed move on drop. As in the section
                // case, each cleanup call is guarded on its own before the fields are cleared.
                try {
                    activity.cancelRemoveTask();
                } catch (Throwable e7) {
                }
                try {
                    activity.resetPressedViews();
                } catch (Throwable e8) {
                }
                activity.rowDragStarted = false;
                activity.dragging = false;
                activity.exportAccount = null;
                activity.draggedView = null;
                activity.selectedAccount = null;
                return false;
            }
        }
    }
}
