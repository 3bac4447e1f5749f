/*
 * Keeps wishlists usable offline by writing list and item edits straight to a local database and
 * logging each one as an operation record, then replays that log against the web service when a
 * sync runs. Add, remove, rename, replace and join update the database at once and append
 * WishlistOperation or WishlistItemOperation records. Sync reads those records and drops the ones
 * made redundant by later deletes. It then queues list deletes, list creates, renames, one
 * item-edit call and a fetch of all lists that overwrites the database. The current list is
 * tracked by one preference value holding either the server id or, before the list reaches the
 * server, its UUID internal id. initDatabase must succeed before any method that touches the
 * database.
 */
package com.jalvefen.smartbip.android.services.wishlist.impl;

import android.content.Context;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.database.WishlistDatabase;
import com.jalvefen.smartbip.android.models.wishlist.Wishlist;
import com.jalvefen.smartbip.android.models.wishlist.WishlistBaseItem;
import com.jalvefen.smartbip.android.models.wishlist.WishlistGenericItem;
import com.jalvefen.smartbip.android.models.wishlist.WishlistPromoItem;
import com.jalvefen.smartbip.android.services.profile.ProfileQueueListener;
import com.jalvefen.smartbip.android.services.wishlist.WishlistService;
import com.jalvefen.smartbip.android.services.wishlist.api.CreateWishlistCall;
import com.jalvefen.smartbip.android.services.wishlist.api.DeleteWishlistCall;
import com.jalvefen.smartbip.android.services.wishlist.api.EditWishlistItemsCall;
import com.jalvefen.smartbip.android.services.wishlist.api.GetWishlistsCall;
import com.jalvefen.smartbip.android.services.wishlist.api.RenameWishlistCall;
import com.jalvefen.smartbip.android.services.wishlist.api.SuggestionsCall;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.libs.network.CallQueue;
import it.app3.android.libs.network.NetworkClient;
import it.app3.android.log.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class WishlistServiceImpl implements WishlistService {

    protected static final String TAG = WishlistServiceImpl.class.getSimpleName();

    protected Context appContext;
    /**
     * Null until initDatabase opens it; the list, item and operation methods dereference it
     * without a null check.
     */
    protected WishlistDatabase database;

    /**
     * Returned as-is by getEditWishlistListeners, so callers register by adding to this very list.
     */
    protected List<WishlistService.EditWishlistListener> editWishlistListeners = new ArrayList<WishlistService.EditWishlistListener>();

    /**
     * Set to true by the fetch callback at the end of a sync, and otherwise only through setSync.
     */
    protected boolean sync = false;

    @Override
    public boolean isSync() {
        return sync;
    }

    @Override
    public void setSync(boolean sync) {
        this.sync = sync;
    }

    @Override
    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public void syncWithoutExecute(String favoriteShopId, String wishlistId, final ProfileQueueListener realListener) {
        final NetworkClient client = MSSApplication.getWebNetworkClient();
        CallQueue queue = client.getMainQueue();

        sync(queue, favoriteShopId, wishlistId, realListener);
    }

    @Override
    public void syncAndExecute(String favoriteShopId, String wishlistId, final ProfileQueueListener realListener) {
        final NetworkClient client = MSSApplication.getWebNetworkClient();
        CallQueue queue = client.getMainQueue();

        sync(queue, favoriteShopId, wishlistId, realListener);

        queue.setListener(realListener);
        queue.executeSync();

    }


    /**
     * Builds the batch in a fixed order: list deletes, list creates, renames, one item-edit call,
     * the full wishlist fetch, and suggestions when wishlistId is set. The logged operations are
     * removed from the database only inside the fetch's onFinish.
     */
    private void sync(final CallQueue queue, final String favoriteShopId, final String wishlistId, final ProfileQueueListener realListener) {
        // Held weakly so queued callbacks do not keep the caller reachable; every callback
        // forwards only while the listener still exists.
        final WeakReference<ProfileQueueListener> weakReferenceProfileQueue = new WeakReference<ProfileQueueListener>(realListener);
        // implementazione sync con database/call ws
        WishlistOperationList operationList = new WishlistOperationList(database.fetchOperations());
        final List<WishlistOperation> listOperations = new ArrayList<>();
        final List<WishlistItemOperation> listItemOperations = new ArrayList<>();

        // Splits the log into list and item working lists; later passes remove from these copies,
        // never from operationList.
        for (WishlistBaseOperation o : operationList.getOperations()) {
            if (o instanceof WishlistOperation) {
                listOperations.add((WishlistOperation) o);
            } else if (o instanceof WishlistItemOperation) {
                listItemOperations.add((WishlistItemOperation) o);
            }
        }


        // Each logged delete prunes the working lists; the loop walks the original log, so a
        // delete already removed from a working list still drives pruning.
        for (WishlistBaseOperation o : operationList.getOperations()) {

            if (o.getAction() == WishlistBaseOperation.ACTION_DELETE) {

                if (o instanceof WishlistOperation) {

                    // se ho selezionato elimina di lista, e poi elimina item o lista, elimino azioni di aggiunta o cambio.
                    // vanno eliminati in generale tutti altre azioni se ne ho una di delete selezionata.
                    for (int i = listOperations.size() - 1; i >= 0; i--) {
                        // Drops non-delete ops on the same list, such as its create and renames,
                        // plus any list delete in the log that has no server id, since such a list
                        // never reached the server. Example: INSERT A then DELETE A, with A having
                        // no id, leaves nothing for A.
                        if (listOperations.get(i).getAction() != WishlistBaseOperation.ACTION_DELETE && listOperations.get(i).getInternalId().equals(((WishlistOperation) o).getInternalId())) {
                            listOperations.remove(i);
                        } else if (listOperations.get(i).getAction() == WishlistBaseOperation.ACTION_DELETE && (listOperations.get(i).getId() == null || listOperations.get(i).getId().equals(""))) {
                            // cioè per quella lista non ho ancora l'id del server, quindi la delete non va inviata
                            listOperations.remove(i);
                        }
                    }

                    // rimuovo anche tutte le operation di item
                    // stesso ragionamento: se elimino la lista vado a rimuovere anche le operation sugli item
                    for (int i = listItemOperations.size() - 1; i >= 0; i--) {
                        // No item edit is sent for a list whose delete is being processed.
                        if (listItemOperations.get(i).getInternalListId().equals(((WishlistOperation) o).getInternalId())) {
                            listItemOperations.remove(i);
                        }
                    }

                } else if (o instanceof WishlistItemOperation) {
                    // Gathers every op that refers to the same item by internal id.
                    List<WishlistItemOperation> opOnSameItem = new ArrayList<>();
                    for (int i = listItemOperations.size() - 1; i >= 0; i--) {
                        if (listItemOperations.get(i).getInternalId().equals(((WishlistItemOperation) o).getInternalId())) {
                            opOnSameItem.add(listItemOperations.get(i));
                        }
                    }
                    // ordino per data
                    Collections.sort(opOnSameItem, new Comparator<WishlistItemOperation>() {

                        @Override
                        public int compare(WishlistItemOperation lhs, WishlistItemOperation rhs) {

                            // crescente
                            return lhs.getInserted().compareTo(rhs.getInserted());
                        }

                    });

                    // se l'ultima operazione sull'item è una delete, rimuovo tutte le operation su quell'item
                    if (!opOnSameItem.isEmpty() && opOnSameItem.size() > 1) {
                        WishlistItemOperation lastOperation = opOnSameItem.get(opOnSameItem.size() - 1);

                        if (lastOperation.getAction() == WishlistBaseOperation.ACTION_DELETE) {

                            // rimuovo tutte le operazioni sullo stesso item
                            for (int i = listItemOperations.size() - 1; i >= 0; i--) {
                                if (listItemOperations.get(i).getInternalId().equals(((WishlistItemOperation) o).getInternalId())) {
                                    listItemOperations.remove(i);
                                }
                            }

                            // se la prima operazione non è una create, l'item esiste lato server e la delete va mantenuta
                            if (opOnSameItem.get(0).getAction() != WishlistBaseOperation.ACTION_INSERT) {
                                listItemOperations.add(lastOperation);
                            }
                        }
                    }

                }

            }
        }

        // eliminiamo prima tutte le liste
        for (int i = listOperations.size() - 1; i >= 0; i--) {
            if (listOperations.get(i).getAction() == WishlistBaseOperation.ACTION_DELETE) {

                // Reports an unauthorized answer to the caller together with the queue.
                CallListener listener = new CallListener() {
                    @Override
                    public void onUnauthorized(AbstractCall call) {
                        super.onUnauthorized(call);
                        if (weakReferenceProfileQueue != null && weakReferenceProfileQueue.get() != null) {
                            weakReferenceProfileQueue.get().onUnauthorized(queue);
                        }
                    }
                };
                AbstractCall c = new DeleteWishlistCall(listOperations.get(i).getId());
                c.setListener(listener);
                queue.addCall(c);

                // rimuovo da locale
                listOperations.remove(i);

            }
        }


        // creo nuove liste
        // anche qua serve callback
        CallListener callBack = new CallListener() {

            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);
                String serverGeneratedId = ((CreateWishlistCall) call).getListId();
                String internalId = ((CreateWishlistCall) call).getInternalId();
                Log.d(TAG, "Id of new list: " + serverGeneratedId);
                // aggiorno la lista aperta con l'id del server
                if (MSSApplication.getPreferences().getSmartlistId() != null && internalId != null && MSSApplication.getPreferences().getSmartlistId().equals(internalId))
                    MSSApplication.getPreferences().setSmartlistId(serverGeneratedId);

                for (int i = listItemOperations.size() - 1; i >= 0; i--) {
                    if (listItemOperations.get(i).getInternalListId() != null && internalId != null && listItemOperations.get(i).getInternalListId().equals(internalId)) {
                        // se trovo operation sui prodotti dello stesso id del internalId lo aggiorno xk ho generato l'id lato server
                        listItemOperations.get(i).setListId(serverGeneratedId);
                    }
                }

                for (int i = listOperations.size() - 1; i >= 0; i--) {
                    // aggiorno l'id delle rename sulla stessa lista
                    if (listOperations.get(i).getInternalId() != null && listOperations.get(i).getAction() != null && internalId != null && listOperations.get(i).getInternalId().equals(internalId) && listOperations.get(i).getAction() == WishlistBaseOperation.ACTION_UPDATE) {
                        listOperations.get(i).setId(serverGeneratedId);
                    }
                }

            }

            @Override
            public void onUnauthorized(AbstractCall call) {
                super.onUnauthorized(call);
                if (weakReferenceProfileQueue != null && weakReferenceProfileQueue.get() != null) {
                    weakReferenceProfileQueue.get().onUnauthorized(queue);
                }
            }
        };


        // controllo se per la stessa lista, stia più volte rinominando.
        ArrayList<WishlistOperation> listForRename = new ArrayList<>();

        // riempio lista
        ArrayList<String> listIdStringArrayUpdate = new ArrayList<>();
        // Walking backwards, the first update met for a list is its last one in log order, so
        // listForRename keeps one rename per list, the latest. Example: UPDATE A "y" then UPDATE A
        // "z" keeps "z".
        for (int i = listOperations.size() - 1; i >= 0; i--) {
            if (listOperations.get(i).getAction() == WishlistBaseOperation.ACTION_UPDATE) {
                boolean isContaineIntListIdUpdate = false;
                for (String s : listIdStringArrayUpdate) {
                    if (s.equals(listOperations.get(i).getInternalId())) {
                        isContaineIntListIdUpdate = true;
                    }
                }
                if (!isContaineIntListIdUpdate) {
                    listForRename.add(listOperations.get(i));
                    listIdStringArrayUpdate.add(listOperations.get(i).getInternalId());
                }
            }
        }

        // aggiungo prima tutte le liste (dopodichè rinomino)
        for (int i = listOperations.size() - 1; i >= 0; i--) {
            // A list renamed before it reached the server is created directly under its latest
            // name.
            if (WishlistBaseOperation.ACTION_INSERT == listOperations.get(i).getAction()) {
                // uso il nome di un'eventuale rename sulla stessa lista
                String listName = listOperations.get(i).getName();
                for (WishlistOperation wishlistOperation : listForRename) {
                    if (wishlistOperation.getInternalId().equals(listOperations.get(i).getInternalId())) {
                        listName = wishlistOperation.getName();
                    }
                }

                // The internal id travels with the call so the shared callback can match the
                // server id back to pending ops.
                AbstractCall c = new CreateWishlistCall(listOperations.get(i).getInternalId(), listName);
                c.setListener(callBack);
                queue.addCall(c);

                // rimuovo da locale
                listOperations.remove(i);
            }
        }


        // Internal ids of lists that already got a rename in this pass.
        ArrayList<String> listIdString = new ArrayList<>();

        // rinominare liste
        // cerco se ho un update per la stessa lista
        for (int i = listOperations.size() - 1; i >= 0; i--) {
            // Sends at most one rename per list, the latest logged, and only when the op carries a
            // server id. Renames of lists created in this batch have no id here and were folded
            // into the create name. Every remaining op is removed whether or not it was sent.
            if (WishlistBaseOperation.ACTION_UPDATE == listOperations.get(i).getAction()) {
                boolean isContaineIntListId = false;
                for (String s : listIdString) {
                    if (s.equals(listOperations.get(i).getInternalId())) {
                        isContaineIntListId = true;
                    }
                }
                // non la contiene
                if (!isContaineIntListId) {
                    if (listOperations.get(i).getId() != null) {

                        // rinomino
                        AbstractCall c = new RenameWishlistCall(listOperations.get(i).getId(), listOperations.get(i).getName());
                        queue.addCall(c);

                        // inserisco per evitare fosse ripetuta sullo stesso elemento
                        listIdString.add(listOperations.get(i).getInternalId());
                    }
                }
            }
            // alla fine rimuovo
            listOperations.remove(i);
        }

        //  item su lista
        if (listItemOperations.size() != 0) {

            CallListener listener = new CallListener() {
                @Override
                public void onUnauthorized(AbstractCall call) {
                    super.onUnauthorized(call);
                    if (weakReferenceProfileQueue != null && weakReferenceProfileQueue.get() != null) {
                        weakReferenceProfileQueue.get().onUnauthorized(queue);
                    }
                }
            };
            AbstractCall call = new EditWishlistItemsCall(listItemOperations);
            call.setListener(listener);
            queue.addCall(call);
        }


        // GetWishlistsCall
        CallListener getWishlistsCallback = new CallListener() {
            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);
                List<Wishlist> lists = ((GetWishlistsCall) call).getWishlists();
                database.clearDbSaveAllWishlistsWithItems(lists);

                // Picks a current list only when none is set; a preference naming a list missing
                // from the fetch is left for getCurrentWishlist to repair.
                if (MSSApplication.getPreferences().getSmartlistId() == null && !lists.isEmpty()) {
                    setCurrentWishlist(lists.get(0));
                }

                setSync(true);

                // Only the operations read for this sync are dropped; those logged since it was
                // built go out with the next one.
                database.deleteOperations(operationList.getOperations());
            }

            @Override
            public void onUnauthorized(AbstractCall call) {
                super.onUnauthorized(call);
                if (weakReferenceProfileQueue != null && weakReferenceProfileQueue.get() != null) {
                    weakReferenceProfileQueue.get().onUnauthorized(queue);
                }
            }
        };
        AbstractCall call = new GetWishlistsCall(favoriteShopId);
        call.setListener(getWishlistsCallback);
        queue.addCall(call);

        if (wishlistId != null) {
            // SuggestionsCall
            CallListener suggestionsCallback = new CallListener() {
                @Override
                public void onFinish(AbstractCall call) {
                    super.onFinish(call);
                    final List<WishlistGenericItem> generics = ((SuggestionsCall) call).getGenericsWithSuggestions();
                    if (weakReferenceProfileQueue != null && weakReferenceProfileQueue.get() != null) {
                        weakReferenceProfileQueue.get().onGenericsWithSuggestionsLoaded(generics);
                    }

                }

                @Override
                public void onUnauthorized(AbstractCall call) {
                    super.onUnauthorized(call);
                    if (weakReferenceProfileQueue != null && weakReferenceProfileQueue.get() != null) {
                        weakReferenceProfileQueue.get().onUnauthorized(queue);
                    }
                }
            };

            AbstractCall c = new SuggestionsCall(favoriteShopId, wishlistId);
            c.setListener(suggestionsCallback);
            queue.addCall(c);
        }

    }

    @Override
    public boolean initDatabase(Context context) {
        if (database != null)
            return true;
        else {
            database = new WishlistDatabase();

            boolean isDatabaseOpen = database.open(context);

            if (!isDatabaseOpen) {
                database = null;
                return false;
            } else
                return true;
        }
    }

    @Override
    public void requestSuggestions(String favoriteShopId, String wishlistId, final CallListener callerListener) {
        final WeakReference<CallListener> weakReferenceCallerListener = new WeakReference<>(callerListener);


        NetworkClient client = MSSApplication.getWebNetworkClient();

        CallQueue queue = client.getMainQueue();
        SuggestionsCall call = createSuggestionsCall(favoriteShopId, wishlistId, weakReferenceCallerListener);

        queue.addCall(call);
        queue.executeSync();

    }

    /**
     * The inner listener forwards suggestionsCall itself to the caller, and forwards only onFinish
     * and onError.
     */
    private SuggestionsCall createSuggestionsCall(String favoriteShopId, String wishlistId, final WeakReference<CallListener> weakReferenceCallerListener) {
        // effettua la chiamata al web service per ottenere i suggeriti
        final SuggestionsCall suggestionsCall = new SuggestionsCall(favoriteShopId, wishlistId);

        CallListener suggestionsCallback = new CallListener() {

            @Override
            public void onFinish(AbstractCall call) {
                super.onFinish(call);

                if (weakReferenceCallerListener.get() != null) {
                    weakReferenceCallerListener.get().onFinish(suggestionsCall);
                }
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);

                if (weakReferenceCallerListener.get() != null) {
                    weakReferenceCallerListener.get().onError(suggestionsCall);
                }
            }
        };

        suggestionsCall.setListener(suggestionsCallback);
        return suggestionsCall;
    }

    @Override
    public List<WishlistService.EditWishlistListener> getEditWishlistListeners() {
        return editWishlistListeners;
    }

    @Override
    public void notifyEditWishlistListeners() {
        for (int i = editWishlistListeners.size() - 1; i >= 0; i--) {
            WishlistService.EditWishlistListener listener = editWishlistListeners.get(i);
            try {
                listener.onEditWishlist();
            } catch (Exception e) {
                Log.e(TAG, "EditWishlistListener not anymore notifiable (index: " + i + ")");
            }
        }
    }

    @Override
    public Wishlist getCurrentWishlist() {
        String id = MSSApplication.getPreferences().getSmartlistId();
        Wishlist list;

        if (id == null) {

            if (getAllLists().isEmpty()) {
                Wishlist defaultWishlist = createDefaultWishlist();
                // addWishlist does not set the preference; the recursive call finds the new list
                // as the only stored one and selects it.
                addWishlist(defaultWishlist);
            } else {
                setCurrentWishlist(getAllLists().get(0));
            }
            list = getCurrentWishlist();

        } else {
            if (isCurrentListUUID()) {
                // nel caso non sia null, controllo se lista aperta è rimasta in memoria

                if (database.fetchWishlistByInternalId(id) != null) {
                    list = database.fetchWishlistByInternalId(id);
                } else {
                    MSSApplication.getPreferences().setSmartlistId(null);
                    list = getCurrentWishlist();
                }
            } else {
                list = database.fetchWishlistById(id);
                if (list == null) {
                    MSSApplication.getPreferences().setSmartlistId(null);
                    list = getCurrentWishlist();
                }
            }
        }
        return list;
    }

    @Override
    public void setCurrentWishlist(Wishlist wishlist) {
        // The server id wins when present; the internal id is stored only for a list not yet
        // synced, which is what isCurrentListUUID checks.
        MSSApplication.getPreferences().setSmartlistId(wishlist.getId() != null ? wishlist.getId() : wishlist.getInternalId());
    }

    @Override
    public List<Wishlist> getAllLists() {
        return database.fetchWishlists();
    }

    @Override
    public String getInternalIdOfCurrentList() {
        // assicura che esista una lista corrente
        getCurrentWishlist();
        return isCurrentListUUID() ? MSSApplication.getPreferences().getSmartlistId() : database.fetchInternalIdOfCurrentList(MSSApplication.getPreferences().getSmartlistId());
    }

    @Override
    public void addItemToCurrentList(WishlistBaseItem item) {
        // setto sempre il suo internal id e lista
        item.setInternalListId(getInternalIdOfCurrentList());

        if (!isCurrentListUUID())
            item.setListId(MSSApplication.getPreferences().getSmartlistId());

        database.saveItem(item);
        addOperationOnItem(item, WishlistBaseOperation.ACTION_INSERT);
    }

    @Override
    public void removeItemToCurrentList(WishlistBaseItem item) {
        database.deleteItemFromCurrentList(item, getInternalIdOfCurrentList());
        removeItemCheck(item);
        addOperationOnItem(item, WishlistBaseOperation.ACTION_DELETE);     // quindi verrà eliminato dal db ma loggato nelle operation (creo oggetto operation per loggarlo)
    }

    @Override
    public void updateItemToCurrentList(WishlistBaseItem item) {

        // aggiorno la quantità nel database
        if (item instanceof WishlistPromoItem) {
            database.updateQty(item);
        }

        addOperationOnItem(item, WishlistBaseOperation.ACTION_UPDATE);
    }

    @Override
    public boolean isItemInCurrentList(WishlistBaseItem item) {
        return database.isItemInCurrentList(item, getInternalIdOfCurrentList());
    }

    @Override
    public void addWishlist(Wishlist list) {
        database.saveWishlist(list);

        // quando va online faccio call post di ogni singolo item
        addOperationOnList(list, WishlistBaseOperation.ACTION_INSERT);
        for (WishlistBaseItem i : list.getItems()) {
            database.saveItem(i);
            addOperationOnItem(i, WishlistBaseOperation.ACTION_INSERT);
        }
    }

    @Override
    public void renameCurrentList(String name) {
        database.renameWishlist(getInternalIdOfCurrentList(), name);
        addOperationOnList(getCurrentWishlist(), WishlistBaseOperation.ACTION_UPDATE);
    }

    @Override
    public void removeWishlist(Wishlist list) {
        database.deleteWishlist(list);

        // se cancello la lista che sto guardando adesso
        String currentId = MSSApplication.getPreferences().getSmartlistId();
        if (currentId != null && (currentId.equals(list.getId()) || currentId.equals(list.getInternalId()))) {
            MSSApplication.getPreferences().setSmartlistId(null);
        }

        // quando va online faccio call post di ogni singolo item
        addOperationOnList(list, WishlistBaseOperation.ACTION_DELETE);
        for (WishlistBaseItem i : list.getItems()) {
            database.deleteItem(i);
            addOperationOnItem(i, WishlistBaseOperation.ACTION_DELETE);
        }
    }

    // la createdItem mi determina il tipo di item qual'è: promo con id prodotto oppure generico
    private void addOperationOnItem(WishlistBaseItem createdItem, int action) {


        WishlistItemOperation o = new WishlistItemOperation();
        o.setId(createdItem.getId());
        o.setInternalId(createdItem.getInternalId());
        o.setAction(action);
        o.setInserted(new Date());
        o.setInternalListId(createdItem.getInternalListId());
        o.setListId(createdItem.getListId());

        if (createdItem instanceof WishlistPromoItem)
            o.setQuantity(((WishlistPromoItem) createdItem).getQty());

        if (createdItem instanceof WishlistGenericItem) {
            o.setGenericProductName(((WishlistGenericItem) createdItem).getName());
            o.setQuantity(1);
        }

        database.saveOperationOnItem(o);
    }

    public void addOperationOnList(Wishlist list, int action) {

        WishlistOperation o = new WishlistOperation();

        o.setInternalId(list.getInternalId());
        o.setAction(action);
        o.setName(list.getTitle());
        o.setInserted(list.getCreationDate());

        // l'id conterrà il valore serve x identificare operazione lato server
        o.setId(list.getId());

        // save dentro database
        database.saveOperationOnWishlist(o);
    }


    /**
     * Discards every logged operation without sending any of them.
     */
    public void clearOperation() {
        database.clearOperation();

    }

    @Override
    public String getInternalIdIOfItemInList(String internalId, String internalListId) {
        return database.fetchInternalIdIOfItemInList(internalId, internalListId);
    }


    // prima diventa remove item e poi add
    @Override
    public void replaceList(Wishlist list) {
        Wishlist current = getCurrentWishlist();
        // rimuovo partendo dall'ultimo
        for (int i = current.getItems().size() - 1; i >= 0; i--) {
            removeItemToCurrentList(current.getItems().get(i));
        }
        for (WishlistBaseItem i : list.getItems()) {
            // per ogni elemento creo un clone con un nuovo internal ID
            try {
                WishlistBaseItem clone = i.clone();
                clone.setInternalId(UUID.randomUUID().toString());
                addItemToCurrentList(clone);
            } catch (CloneNotSupportedException e) {
                // non gestisco
            }
        }
    }

    @Override
    public void joinList(Wishlist list) {
        Wishlist current = getCurrentWishlist();
        // scorro tutti gli elementi dell'altra lista e salvo nella lista aperta
        for (WishlistBaseItem i : list.getItems()) {
            // controllo se esiste già nella lista aperta
            boolean isCointain = false;
            for (WishlistBaseItem item : current.getItems()) {
                // confronto per nome (generico) o per id (promo)

                if (item instanceof WishlistGenericItem && i instanceof WishlistGenericItem && ((WishlistGenericItem) i).getName().equals((((WishlistGenericItem) item).getName()))) {
                    isCointain = true;
                    break;
                } else if (item instanceof WishlistPromoItem && i instanceof WishlistPromoItem && ((WishlistPromoItem) i).getId().equals(((WishlistPromoItem) item).getId())) {
                    isCointain = true;
                    break;
                }
            }
            if (!isCointain) {
                // solo se non è contenuta
                try {
                    // con la clone ho un oggetto distinto da quello dell'altra lista
                    WishlistBaseItem clone = i.clone();
                    clone.setInternalId(UUID.randomUUID().toString());
                    addItemToCurrentList(clone);
                } catch (CloneNotSupportedException e) {
                    // non gestisco
                }
            }
        }
    }

    @Override
    public void clearDatabase() {
        database.clear();
    }

    @Override
    public void checkItem(WishlistBaseItem item) {
        database.checkItem(item);
    }

    @Override
    public void removeItemCheck(WishlistBaseItem item) {
        database.removeItemCheck(item);
    }

    @Override
    public boolean isItemCheck(WishlistBaseItem item) {
        return database.isItemCheck(item);
    }

    @Override
    public boolean isCurrentListUUID() {
        // la lista aperta non ancora sincronizzata è identificata dal suo internal id (UUID)
        String regex = "[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}";
        String id = MSSApplication.getPreferences().getSmartlistId();
        return id != null && id.matches(regex);
    }

    /**
     * Fresh UUID internal id, no server id yet, a fixed title and the current time as creation
     * date.
     */
    private Wishlist createDefaultWishlist() {
        return new Wishlist(UUID.randomUUID().toString(), null, "Lista della Spesa", new Date());
    }

}
