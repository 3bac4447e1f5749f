/*
 * Keeps the smartlist data in the local SmartlistDatabase in step with the server, using calls run
 * on the application's main network CallQueue. synchro first queues a pending-updates call. When
 * that call finishes, its listener compares the remote update stamps with the local ones and with
 * the locally pending operations, then appends download or upload calls to the same queue.
 * sendOperation skips that comparison and queues only the uploads of pending favorite and
 * smartlist operations. Each queued call carries a listener that writes the server's response into
 * the database, and the caller's listeners are held only through weak references.
 */
package com.jalvefen.smartbip.android.services.smartlist.impl;

import android.content.Context;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.database.SmartlistDatabase;
import com.jalvefen.smartbip.android.models.smartlist.PendingOperation;
import com.jalvefen.smartbip.android.models.smartlist.PendingUpdate;
import com.jalvefen.smartbip.android.models.smartlist.Smartlist;
import com.jalvefen.smartbip.android.models.smartlist.SmartlistItem;
import com.jalvefen.smartbip.android.services.smartlist.SmartlistService;
import com.jalvefen.smartbip.android.services.smartlist.api.CategoriesCall;
import com.jalvefen.smartbip.android.services.smartlist.api.FavoritesCall;
import com.jalvefen.smartbip.android.services.smartlist.api.FavoritesEditCall;
import com.jalvefen.smartbip.android.services.smartlist.api.HistoryCall;
import com.jalvefen.smartbip.android.services.smartlist.api.PendingUpdatesCall;
import com.jalvefen.smartbip.android.services.smartlist.api.SmartlistsCall;
import com.jalvefen.smartbip.android.services.smartlist.api.SmartlistsEditCall;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.libs.network.CallQueue;
import it.app3.android.libs.network.CallQueueListener;
import it.app3.android.libs.network.NetworkClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SmartlistServiceImpl implements SmartlistService {

    /**
     * Context handed to every SmartlistDatabase opened in this class. It stays null until
     * setAppContext runs, so both sync entry points depend on that call having been made first.
     */
    private Context appContext;

    @Override
    public void setAppContext(Context context) {
        appContext = context;
    }

    @Override
    public boolean isSmartlistEnabled() {
        // The result is a constant and does not depend on appContext or on anything stored in the
        // database.
        return false;
    }

    /**
     * Factory methods for each call type. The sync code obtains every call through them, so a
     * subclass can override one to supply a different call instance.
     */
    protected PendingUpdatesCall getPendingUpdatesCall() {
        return new PendingUpdatesCall();
    }
    protected HistoryCall getHistoryCall() {
        return new HistoryCall();
    }
    protected SmartlistsCall getSmartlistCall() {
        return new SmartlistsCall();
    }
    protected FavoritesEditCall getFavoritesEditCall(ArrayList<SmartlistItem> upserted, ArrayList<SmartlistItem> deleted) {
        return new FavoritesEditCall(upserted, deleted);
    }
    protected FavoritesCall getFavoritesCall() {
        return new FavoritesCall();
    }
    protected CategoriesCall getCategoriesCall() {
        return new CategoriesCall();
    }
    protected SmartlistsEditCall getSmartlistEditCall(ArrayList<Smartlist> upsert, ArrayList<Smartlist> delete) {
        return new SmartlistsEditCall(upsert,delete);
    }
        
    @Override
    public void synchro(CallQueueListener queueListener, CallListener pendingListener) {
        // Caller listeners are wrapped weakly so a queued sync does not keep them reachable. If
        // one has been collected by the time the queue or call finishes, its notification is
        // simply skipped.
        final WeakReference<CallListener> l = new WeakReference<>(pendingListener);
        final WeakReference<CallQueueListener> lq = new WeakReference<>(queueListener);

        NetworkClient networkClient = MSSApplication.getWebNetworkClient();
        CallQueue queue = networkClient.getMainQueue();

        CallQueueListener callQueueListener = new CallQueueListener() {
            @Override
            public void onFinish(CallQueue queue) {
                super.onFinish(queue);

                if (lq.get() != null) {
                    lq.get().onFinish(queue);
                }
            }
        };

        // Only the pending-updates call is queued up front; every other call is appended later by
        // its listener, depending on what the server reports.
        PendingUpdatesCall call = createPendingUpdates(l, queue);
        queue.addCall(call);

        queue.setListener(callQueueListener);
        queue.executeSync();

    }

    /**
     * Builds the pending-updates call. Its listener decides from remote and local state which
     * follow-up calls to append to queue, and relays finish and error to the caller's weakly held
     * listener.
     */
    private PendingUpdatesCall createPendingUpdates(final WeakReference<CallListener> l, final CallQueue queue) {
        final PendingUpdatesCall pendingUpdatesCall = getPendingUpdatesCall();
        CallListener callListener = new CallListener() {
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);

                // Remote stamps come from the finished call's response. The local stamps and both
                // lists of pending operations are read in one database session before any decision
                // is made.
                PendingUpdate remotePendingUpdate = ((PendingUpdatesCall) call).getPendingUpdate();

                SmartlistDatabase db = new SmartlistDatabase(appContext);
                db.open();
                PendingUpdate localPendingUpdate = db.fetchPendingUpdate();
                List<PendingOperation> operationsOnSmartlist = db.fetchAllPendingOperationsByType(PendingOperation.Type.Smartlist);
                List<PendingOperation> operationsOnFavorites = db.fetchAllPendingOperationsByType(PendingOperation.Type.Favorite);
                db.close();

                // History is fetched only when the server has a history stamp and none is stored
                // locally. A newer remote history stamp alone never triggers another download.
                if(remotePendingUpdate.getHistory() != null && localPendingUpdate.getHistory() == null) {
                    queue.addCall(getHistoryFromServer());
                }

                // Categories are downloaded when the server has a stamp and the local one is
                // missing or older. For example, a remote stamp one hour after the local one
                // queues the call, an equal stamp does not, and a null remote stamp never does.
                if(remotePendingUpdate.getCategories() != null && (localPendingUpdate.getCategories() == null || remotePendingUpdate.getCategories().after(localPendingUpdate.getCategories())) ) {
                    queue.addCall(getCategoriesFromServer());
                }

                // Local pending operations are sent first; otherwise newer remote data is downloaded
                if(operationsOnFavorites.size() > 0) {
                    // Each Upsert is turned into the full item read from the database by id, while
                    // a Delete needs only the id and its updated stamp. With two upserts and one
                    // delete, the call gets two stored items and one stub. Operations of any other
                    // kind match no case and are left out.
                    ArrayList<SmartlistItem> upsertedSmartlistItem = new ArrayList<>();
                    ArrayList<SmartlistItem> deletedSmartlistItem = new ArrayList<>();

                    db.open();
                    for (PendingOperation operation : operationsOnFavorites) {
                        switch (operation.getOperation()) {
                            case Upsert:
                                SmartlistItem upsertedItem = db.fetchFavoriteFromId(operation.getId());
                                upsertedSmartlistItem.add(upsertedItem);
                                break;
                            case Delete:
                                SmartlistItem deletedItem = new SmartlistItem(operation.getId(), operation.getUpdated());
                                deletedSmartlistItem.add(deletedItem);
                                break;
                        }
                    }
                    db.close();

                    // When favorites are uploaded, the favorites download is skipped in this pass
                    // even if the server reports newer data.
                    queue.addCall(postFavoritesToServer(upsertedSmartlistItem, deletedSmartlistItem));
                } else if(remotePendingUpdate.getFavorites() != null && (localPendingUpdate.getFavorites() == null || remotePendingUpdate.getFavorites().after(localPendingUpdate.getFavorites())) ) {
                    queue.addCall(getFavoritesFromServer());
                }

                // Smartlists follow the same rule as favorites: pending upserts and deletes are
                // posted, and a newer server copy is downloaded only when there are none.
                if(operationsOnSmartlist.size() > 0) {
                    ArrayList<Smartlist> upsertedSmartlists = new ArrayList<>();
                    ArrayList<Smartlist> deletedSmartlists = new ArrayList<>();

                    db.open();
                    for (PendingOperation operation : operationsOnSmartlist) {
                        switch (operation.getOperation()) {
                            case Upsert:
                                Smartlist upsertedList = db.fetchSmartlistById(operation.getId());
                                upsertedSmartlists.add(upsertedList);
                                break;
                            case Delete:
                                Smartlist deletedList = new Smartlist(operation.getId(), operation.getUpdated());
                                deletedSmartlists.add(deletedList);
                                break;
                        }
                    }
                    db.close();

                    queue.addCall(postSmartlistsToServer(upsertedSmartlists, deletedSmartlists));
                } else if(remotePendingUpdate.getLists() != null && (localPendingUpdate.getLists() == null || remotePendingUpdate.getLists().after(localPendingUpdate.getLists())) ) {
                    queue.addCall(getSmartlistsFromServer());
                }

                // The caller is told the pending-updates call finished once the follow-up calls
                // have been appended, not once they have run.
                if (l.get() != null) {
                    l.get().onFinish(pendingUpdatesCall);
                }
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);

                if (l.get() != null) {
                    l.get().onError(pendingUpdatesCall);
                }
            }
        };
        pendingUpdatesCall.setListener(callListener);
        return pendingUpdatesCall;
    }

    /**
     * Uploads pending favorite and smartlist operations without asking the server for its update
     * stamps. If neither type has operations, the queue is executed with no calls added here.
     */
    @Override
    public void sendOperation(CallQueueListener listener) {

        final WeakReference<CallQueueListener> l = new WeakReference<>(listener);

        NetworkClient networkClient = MSSApplication.getWebNetworkClient();
        CallQueue queue = networkClient.getMainQueue();

        CallQueueListener callQueueListener = new CallQueueListener() {
            @Override
            public void onFinish(CallQueue queue) {
                super.onFinish(queue);

                if (l.get() != null) {
                    l.get().onFinish(queue);
                }
            }
        };

        SmartlistDatabase db = new SmartlistDatabase(appContext);
        db.open();
        List<PendingOperation> operationsOnSmartlist = db.fetchAllPendingOperationsByType(PendingOperation.Type.Smartlist);
        List<PendingOperation> operationsOnFavorites = db.fetchAllPendingOperationsByType(PendingOperation.Type.Favorite);


        // Favorites and smartlists are gathered the same way as in the pending-updates listener,
        // and each non-empty group becomes a single edit call.
        if(operationsOnFavorites.size() > 0) {
            ArrayList<SmartlistItem> upsertedSmartlistItem = new ArrayList<>();
            ArrayList<SmartlistItem> deletedSmartlistItem = new ArrayList<>();

            db.open();
            for (PendingOperation operation : operationsOnFavorites) {
                switch (operation.getOperation()) {
                    case Upsert:
                        SmartlistItem upsertedItem = db.fetchFavoriteFromId(operation.getId());
                        upsertedSmartlistItem.add(upsertedItem);
                        break;
                    case Delete:
                        SmartlistItem deletedItem = new SmartlistItem(operation.getId(), operation.getUpdated());
                        deletedSmartlistItem.add(deletedItem);
                        break;
                }
            }
            db.close();

            queue.addCall(postFavoritesToServer(upsertedSmartlistItem, deletedSmartlistItem));
        }

        if(operationsOnSmartlist.size() > 0) {
            ArrayList<Smartlist> upsertedSmartlists = new ArrayList<>();
            ArrayList<Smartlist> deletedSmartlists = new ArrayList<>();

            db.open();
            for (PendingOperation operation : operationsOnSmartlist) {
                switch (operation.getOperation()) {
                    case Upsert:
                        Smartlist upsertedList = db.fetchSmartlistById(operation.getId());
                        upsertedSmartlists.add(upsertedList);
                        break;
                    case Delete:
                        Smartlist deletedList = new Smartlist(operation.getId(), operation.getUpdated());
                        deletedSmartlists.add(deletedList);
                        break;
                }
            }
            db.close();

            queue.addCall(postSmartlistsToServer(upsertedSmartlists, deletedSmartlists));
        }
        db.close();
        queue.setListener(callQueueListener);
        queue.executeSync();
    }

    /**
     * Sends the collected upserts and deletes in one edit call. On finish it stores the favorites
     * and update stamp read back from the call, then clears every pending Favorite operation so
     * they are not sent again. Pending operations are cleared only in onFinish.
     */
    private AbstractCall postFavoritesToServer(ArrayList<SmartlistItem> upserted, ArrayList<SmartlistItem> deleted) {
        FavoritesEditCall call = getFavoritesEditCall(upserted, deleted);
        call.setListener(new CallListener() {
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);

                SmartlistDatabase db = new SmartlistDatabase(appContext);

                db.open();
                db.saveFavorites(((FavoritesCall) call).getFavorites(), ((FavoritesCall) call).getUpdated());
                db.cancelPendingOperationsByType(PendingOperation.Type.Favorite);
                db.close();
            }
        });
        return call;
    }

    /**
     * Smartlist counterpart of postFavoritesToServer: on finish it stores the returned smartlists
     * with their stamp, then clears every pending Smartlist operation.
     */
    private AbstractCall postSmartlistsToServer(ArrayList<Smartlist> upserted, ArrayList<Smartlist> deleted) {
        SmartlistsEditCall call = getSmartlistEditCall(upserted, deleted);
        call.setListener(new CallListener() {
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);

                SmartlistDatabase db = new SmartlistDatabase(appContext);

                db.open();
                db.saveSmartlists(((SmartlistsCall) call).getSmartlists(), ((SmartlistsCall) call).getUpdated());
                db.cancelPendingOperationsByType(PendingOperation.Type.Smartlist);
                db.close();
            }
        });
        return call;
    }

    /**
     * Downloads the categories and, on finish, saves them together with the update stamp carried
     * by the call.
     */
    private AbstractCall getCategoriesFromServer(){
        CategoriesCall call = getCategoriesCall();
        call.setListener(new CallListener() {
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);

                SmartlistDatabase database = new SmartlistDatabase(appContext);
                database.open();
                database.saveCategories(((CategoriesCall) call).getCategories(), ((CategoriesCall) call).getUpdated());
                database.close();

            }
        });
        return call;
    }

    /**
     * Downloads the favorites and saves them with the call's update stamp. Unlike the upload path,
     * it leaves pending Favorite operations untouched.
     */
    private AbstractCall getFavoritesFromServer(){
        FavoritesCall call = getFavoritesCall();
        call.setListener(new CallListener() {
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);

                SmartlistDatabase database = new SmartlistDatabase(appContext);
                database.open();
                database.saveFavorites(((FavoritesCall) call).getFavorites(), ((FavoritesCall) call).getUpdated());
                database.close();
            }
        });
        return call;
    }

    /**
     * Downloads all smartlists and saves them with the call's update stamp. The call is queued
     * only when no Smartlist operations are pending.
     */
    private AbstractCall getSmartlistsFromServer(){
        final SmartlistsCall call = getSmartlistCall();
        call.setListener(new CallListener() {
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);

                SmartlistDatabase db = new SmartlistDatabase(appContext);

                db.open();
                db.saveSmartlists(((SmartlistsCall) call).getSmartlists(), ((SmartlistsCall) call).getUpdated());
                db.close();
            }
        });
        return call;
    }

    /**
     * Downloads the history and saves it with the call's update stamp, which gives the local store
     * a history stamp.
     */
    private AbstractCall getHistoryFromServer(){
        HistoryCall call = getHistoryCall();
        call.setListener(new CallListener() {
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);

                SmartlistDatabase database = new SmartlistDatabase(appContext);
                database.open();
                database.saveHistory(((HistoryCall) call).getHistory(), ((HistoryCall) call).getUpdated());
                database.close();
            }
        });
        return call;
    }
}
