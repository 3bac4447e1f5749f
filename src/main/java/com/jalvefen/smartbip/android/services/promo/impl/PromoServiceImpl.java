/*
 * Keeps the promo screen's in-memory state and issues the network calls that fill or use it. That
 * state is the loaded flyers and categories, the selected flyer and category ids, date and search
 * filters, a master flyer id and a dirty flag. Most setters, switchFilter and resetFilters set the
 * dirty flag, and it stays set until a caller clears it with setDirty. Each request method builds
 * calls through protected factories, wraps the caller's CallListener so results reach it through a
 * WeakReference, adds the calls to the main queue of MSSApplication's web network client and then
 * runs executeSync. requestFiltersAndPromo and requestFlyerAndFirstPage also write results back
 * into the fields, and the latter chains a download of the first page once the flyer has loaded.
 */
package com.jalvefen.smartbip.android.services.promo.impl;

import android.content.Context;

import com.jalvefen.smartbip.android.MSSApplication;
import com.jalvefen.smartbip.android.models.wishlist.Category;
import com.jalvefen.smartbip.android.models.wishlist.Filter;
import com.jalvefen.smartbip.android.models.wishlist.Flyer;
import com.jalvefen.smartbip.android.models.wishlist.FlyerPage;
import com.jalvefen.smartbip.android.services.promo.PromoListener;
import com.jalvefen.smartbip.android.services.promo.PromoService;
import com.jalvefen.smartbip.android.services.promo.api.BannerCall;
import com.jalvefen.smartbip.android.services.promo.api.CategoriesCall;
import com.jalvefen.smartbip.android.services.promo.api.FlyerCall;
import com.jalvefen.smartbip.android.services.promo.api.FlyersCall;
import com.jalvefen.smartbip.android.services.promo.api.PromoCall;
import com.jalvefen.smartbip.android.services.promo.api.PromoCategoryCall;
import com.jalvefen.smartbip.android.services.promo.api.PromoDetailCall;

import it.app3.android.libs.network.AbstractCall;
import it.app3.android.libs.network.CallListener;
import it.app3.android.libs.network.CallQueue;
import it.app3.android.libs.network.NetworkClient;
import it.app3.android.libs.network.api.FileDownloadStreamCall;
import it.app3.android.libs.store.IStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PromoServiceImpl implements PromoService {
	
	protected static final String TAG = PromoServiceImpl.class.getSimpleName();
	/**
	 * Flyers last stored by setFlyers, including those requestFiltersAndPromo stores from its
	 * FlyersCall; null until then, which getFlyers treats as an empty list.
	 */
	protected List<Flyer> flyers;
	protected List<Category> categories;
	/**
	 * Pages of the flyer last loaded by requestFlyerAndFirstPage; null until that call finishes,
	 * and replaced on each later load.
	 */
	protected ArrayList<FlyerPage> flyerPages;
	/**
	 * The selection lists start empty so switchFilter, isFilterSelected and resetFilters can use
	 * them at once; storing null through a setter would make those methods throw
	 * NullPointerException.
	 */
	protected List<String> selectedIdFlyers = new ArrayList<String>();
	protected List<String> selectedIdCategories = new ArrayList<String>();
	protected Date dateFilter;
	protected String searchFilter;
	/**
	 * Master flyer id passed to every PromoCall this class builds; cleared by resetFilters.
	 */
	protected String idFlyerMaster;
    /**
     * Set to true by most changes to data or filters and cleared only through setDirty, so a
     * caller can tell whether state changed since it last reset the flag.
     */
    protected boolean dirty;
    protected Context appContext;
	
	@Override
	public List<Flyer> getFlyers(boolean nonSpecial, boolean special) {
        // Builds a new list on each call, keeping special flyers only when special is true and the
        // others only when nonSpecial is true. With flyer A special and B not, (true, false) gives
        // [B], (true, true) gives [A, B] and (false, false) gives an empty list; a null flyers
        // field also gives an empty list.
        List<Flyer> result = new ArrayList<Flyer>();
        if (flyers != null) {
            for (Flyer flyer : this.flyers) {
                if (flyer.isSpecial()) {
                    if (special) {
                        result.add(flyer);
                    }
                } else if (nonSpecial) {
                    result.add(flyer);
                }
            }
        }
		return result;
	}
	
	@Override
	public ArrayList<FlyerPage> getFlyerPages() {
		// Returns the stored list itself, so changes made by the caller show up here.
		return flyerPages;
	}
	
	@Override
	public void setFlyers(List<Flyer> flyers) {
		this.flyers = flyers;
		this.dirty = true;
	}

	@Override
	public List<Category> getCategories() {
		return categories;
	}

	@Override
	public void setCategories(List<Category> categories) {
		this.categories = categories;
		this.dirty = true;
	}

	@Override
	public List<String> getSelectedIdFlyers() {
		return selectedIdFlyers;
	}

	@Override
	public void setSelectedIdFlyers(List<String> selectedIdFlyers) {
		// The list is kept by reference: later switchFilter and resetFilters calls modify the
		// caller's list in place.
		this.selectedIdFlyers = selectedIdFlyers;
		this.dirty = true;
	}

	@Override
	public List<String> getSelectedIdCategories() {
		return selectedIdCategories;
	}

	@Override
	public void setSelectedIdCategories(List<String> selectedIdCategories) {
		this.selectedIdCategories = selectedIdCategories;
	}
	
	@Override
	public Date getDateFilter() {
		return dateFilter;
	}
	
	@Override
	public void setDateFilter(Date dateFilter) {
		this.dateFilter = dateFilter;
		this.dirty = true;
	}

	@Override
	public String getSearchFilter() {
		return searchFilter;
	}

    @Override
    public String getIdFlyerMaster() {
        return idFlyerMaster;
    }

    @Override
    public void setIdFlyerMaster(String idFlyerMaster) {
        this.idFlyerMaster = idFlyerMaster;
    }

    @Override
	public void setSearchFilter(String searchFilter) {
		this.searchFilter = searchFilter;
		this.dirty = true;
	}

	@Override
	public void switchFilter(Filter filter) {
		// Toggles the id in the list that matches the filter's type: a present id is removed and
		// an absent one added, so two calls with the same filter restore the selection. A filter
		// that is neither a Category nor a Flyer changes no list but still sets the dirty flag.
		if(filter instanceof Category) {
			if(selectedIdCategories.contains(filter.getId())) {
				selectedIdCategories.remove(filter.getId());
			} else {
				selectedIdCategories.add(filter.getId());
			}
		} else if(filter instanceof Flyer) {
			if(selectedIdFlyers.contains(filter.getId())) {
				selectedIdFlyers.remove(filter.getId());
			} else {
				selectedIdFlyers.add(filter.getId());
			}
		}

		this.dirty = true;
	}

	@Override
	public boolean isFilterSelected(Filter filter) {
		// Checks only the list matching the filter's type; any other Filter type gives false.
		if(filter instanceof Category) {
			return selectedIdCategories.contains(filter.getId());
		} else if(filter instanceof Flyer) {
			return selectedIdFlyers.contains(filter.getId());
		} 
		
		return false;
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
		
	}
    
    @Override
	public void resetFilters() {
		// Clears the selection lists in place rather than replacing them, so lists handed to the
		// selection setters are emptied too.
		selectedIdFlyers.clear();
		selectedIdCategories.clear();
		dateFilter = null;
		searchFilter = null;
        idFlyerMaster = null;
		dirty = true;
	}


    @Override
    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public boolean isEnabled() {
        // Always reports the service as enabled.
        return true;
    }

    /**
     * Protected factories for six call types; every place in this class that builds one of them
     * goes through its factory, so an override in a subclass changes the call used by both the
     * plain request methods and requestFiltersAndPromo.
     */
    protected PromoCategoryCall getPromoCategoryCall(String idFavoriteShop){
        return new PromoCategoryCall(idFavoriteShop);
    }

    protected PromoCall getPromoCall(String idFavoriteShop, String idFlyerMaster, int page){
        return new PromoCall(idFavoriteShop, idFlyerMaster, page);
    }

    protected PromoDetailCall getPromoDetailCall(String productId, String flyerId, String favoriteShopId) {
        return new PromoDetailCall(productId, flyerId, favoriteShopId);
    }

    protected FlyersCall getFlyersCall(String shopId){
        return new FlyersCall(shopId);
    }

    protected FlyerCall getFlyerCall(String flyerId){
        return new FlyerCall(flyerId);
    }

    protected CategoriesCall getCategoriesCall(String idFavoriteShop){
        return new CategoriesCall(idFavoriteShop);
    }

    @Override
    public void requestFlyers(String shopId, CallListener listener) {
        // Holds the caller's listener weakly, so the queued call does not keep it reachable; if it
        // is garbage collected before the call ends, the result is dropped without notice.
        final WeakReference<CallListener> weakListener = new WeakReference<CallListener>(listener);
        CallQueue queue = MSSApplication.getWebNetworkClient().getMainQueue();
        // Adds the single call to the shared main queue and then runs the queue with executeSync.
        queue.addCall(createFlyersCall(shopId, weakListener));
        queue.executeSync();
    }

    @Override
    public void requestFlyer(String flyerId, CallListener listener) {
        final WeakReference<CallListener> weakListener = new WeakReference<CallListener>(listener);
        // Same wrapping and queueing as requestFlyers, with a FlyerCall for one flyer id.
        CallQueue queue = MSSApplication.getWebNetworkClient().getMainQueue();
        queue.addCall(createFlyerCall(flyerId, weakListener));
        queue.executeSync();
    }

    @Override
    public void downloadFlyerPages(final IStore store, final String flyerId, final ArrayList<FlyerPage> flyerPages, CallListener listener) {
        final WeakReference<CallListener> weakListener = new WeakReference<CallListener>(listener);
        final CallQueue queue = MSSApplication.getWebNetworkClient().getMainQueue();
        // Queues one download per page, each taking the page's big image path; every call forwards
        // its own onFinish or onError to the same listener, so the listener is called per page. An
        // empty list queues nothing before executeSync runs.
        for(final FlyerPage fp : flyerPages) {
            queue.addCall(createFlyerPageDownloadCall(fp.getImgBig(), flyerId, store, weakListener));
        }
        queue.executeSync();
    }

    @Override
    public void requestCategories(String idFavoriteShop, CallListener listener) {
        final WeakReference<CallListener> weakListener = new WeakReference<CallListener>(listener);

        final NetworkClient networkClient = MSSApplication.getWebNetworkClient();
        final CallQueue queue = networkClient.getMainQueue();
        // The call comes back with its wrapping listener already attached, so it only needs
        // queueing.
        final CategoriesCall call = createCategoriesCall(idFavoriteShop, weakListener);
        queue.addCall(call);
        queue.executeSync();
    }

    @Override
    public void requestCategoryPromo(String idFavoriteShop, CallListener listener) {
        final WeakReference<CallListener> weakListener = new WeakReference<CallListener>(listener);

        final NetworkClient networkClient = MSSApplication.getWebNetworkClient();
        final CallQueue queue = networkClient.getMainQueue();
        final PromoCategoryCall call = createPromoCategoryCall(idFavoriteShop, weakListener);
        queue.addCall(call);
        queue.executeSync();
    }

    @Override
    public void requestPromo(String idFavoriteShop, int page, CallListener listener) {
        final WeakReference<CallListener> weakListener = new WeakReference<CallListener>(listener);

        final NetworkClient networkClient = MSSApplication.getWebNetworkClient();
        final CallQueue queue = networkClient.getMainQueue();
        // Reads idFlyerMaster when the call is built, so a later setIdFlyerMaster does not change
        // a call already queued; the page number is passed through unchanged.
        final PromoCall call = createPromoCall(idFavoriteShop, this.idFlyerMaster, page, weakListener);
        queue.addCall(call);
        queue.executeSync();
    }

    @Override
    public void requestDetailPromo(String productId, String flyerId, String favoriteShopId, CallListener listener) {
        final WeakReference<CallListener> weakListener = new WeakReference<CallListener>(listener);

        final NetworkClient networkClient = MSSApplication.getWebNetworkClient();
        final CallQueue queue = networkClient.getMainQueue();
        final PromoDetailCall call = createPromoDetailCall(productId, flyerId, favoriteShopId, weakListener);
        queue.addCall(call);
        queue.executeSync();
    }

    @Override
    public void requestBanners(CallListener listener) {
        final WeakReference<CallListener> weakListener = new WeakReference<CallListener>(listener);

        final NetworkClient networkClient = MSSApplication.getWebNetworkClient();
        final CallQueue queue = networkClient.getMainQueue();
        // BannerCall is built directly rather than through a protected factory, so a subclass
        // cannot swap it.
        final BannerCall call = createBannerCall(weakListener);
        queue.addCall(call);
        queue.executeSync();
    }

    @Override
    public void requestFiltersAndPromo(String shopId, final PromoListener l){
        final CallQueue queue = MSSApplication.getWebNetworkClient().getMainQueue();
        CallListener flyersListener = new CallListener() {
            public void onFinish(AbstractCall call) {
                super.onFinish(call);
                // Storing through setFlyers also sets the dirty flag; on failure l hears
                // onNetworkError with the whole queue.
                setFlyers(((FlyersCall) call).getFlyers());
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);
                if(l != null){
                    l.onNetworkError(queue);
                }
            }
        };
        AbstractCall call = getFlyersCall(shopId);
        call.setListener(flyersListener);
        queue.addCall(call);

        CallListener categoriesListener = new CallListener() {
            public void onFinish(AbstractCall call) {
                super.onFinish(call);
                // Categories go through setCategories, which likewise sets the dirty flag.
                setCategories(((CategoriesCall) call).getCategories());
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);
                if(l != null){
                    l.onNetworkError(queue);
                }
            }
        };
        call = getCategoriesCall(shopId);
        call.setListener(categoriesListener);
        queue.addCall(call);

        // Only the promo results reach l, as the list and total read from the PromoCall. Each of
        // the three calls that fails triggers its own onNetworkError, so l can hear it up to three
        // times in one request.
        CallListener promoListener = new CallListener() {
            public void onFinish(AbstractCall call) {
                super.onFinish(call);
                if(l != null){
                    l.onPromoFiltered(((PromoCall) call).getPromos(), ((PromoCall) call).getPromoTotal());
                }
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);
                if(l != null){
                    l.onNetworkError(queue);
                }
            }
        };
        // Always asks for page 1 with the current idFlyerMaster.
        call = getPromoCall(shopId, this.idFlyerMaster, 1);
        call.setListener(promoListener);
        queue.addCall(call);

        // onStart runs after all three calls are queued and before executeSync; onFinish runs once
        // executeSync returns, even if onNetworkError was reported.
        if(l != null){
            l.onStart(queue);
        }
        queue.executeSync();
        if(l != null){
            l.onFinish(queue);
        }
    }
    
    /**
     * Wraps a FlyersCall so its completion or failure goes to the weakly held listener, passing
     * the captured call object itself. The create helpers below follow the same pattern for their
     * own call types.
     */
    private FlyersCall createFlyersCall(String shopId, WeakReference<CallListener> weakListener) {
        final FlyersCall flyersCall = getFlyersCall(shopId);
        CallListener callListener = new CallListener() {
            public void onFinish(AbstractCall call) {
                super.onFinish(call);
                if(weakListener.get() != null){
                    weakListener.get().onFinish(flyersCall);
                }
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);
                if(weakListener.get() != null){
                    weakListener.get().onError(flyersCall);
                }
            }
        };

        flyersCall.setListener(callListener);

        return flyersCall;
    }

    /**
     * Same forwarding wrapper as createFlyersCall, for a FlyerCall built by getFlyerCall.
     */
    private FlyerCall createFlyerCall(String flyerId, WeakReference<CallListener> weakListener) {
        final FlyerCall flyerCall = getFlyerCall(flyerId);
        CallListener callListener = new CallListener() {
            public void onFinish(AbstractCall call) {
                super.onFinish(call);
                if(weakListener.get() != null){
                    weakListener.get().onFinish(flyerCall);
                }
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);
                if(weakListener.get() != null){
                    weakListener.get().onError(flyerCall);
                }
            }
        };

        flyerCall.setListener(callListener);

        return flyerCall;
    }

    /**
     * Builds one page download, giving the call the store and a key prefix derived from the flyer
     * id, then forwards its outcome to the weakly held listener.
     */
    private FileDownloadStreamCall createFlyerPageDownloadCall(final String path, final String flyerId, final IStore store, final WeakReference<CallListener> weakListener) {
        // For flyerId 42 the prefix is FLYER_42_, shared by every page of that flyer.
        final String fileKeyPrefix = "FLYER_"+flyerId+"_";
        final FileDownloadStreamCall downloadCall = new FileDownloadStreamCall(path, fileKeyPrefix, store);
        // The same path is passed to the constructor and set as the call's URI.
        downloadCall.setUri(path);
        CallListener callListener = new CallListener() {
            public void onFinish(AbstractCall call) {
                super.onFinish(call);
                if(weakListener.get() != null){
                    weakListener.get().onFinish(downloadCall);
                }
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);
                if(weakListener.get() != null){
                    weakListener.get().onError(downloadCall);
                }
            }
        };

        downloadCall.setListener(callListener);

        return downloadCall;
    }

    /**
     * Forwarding wrapper for a CategoriesCall built by getCategoriesCall.
     */
    private CategoriesCall createCategoriesCall(String idFavoriteShop, WeakReference<CallListener> weakListener) {
        final CategoriesCall categoriesCall = getCategoriesCall(idFavoriteShop);
        CallListener callListener = new CallListener() {
            public void onFinish(AbstractCall call) {
                super.onFinish(call);
                if(weakListener.get() != null){
                    weakListener.get().onFinish(categoriesCall);
                }
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);
                if(weakListener.get() != null){
                    weakListener.get().onError(categoriesCall);
                }
            }
        };

        categoriesCall.setListener(callListener);

        return categoriesCall;
    }

    /**
     * Forwarding wrapper for a PromoCategoryCall built by getPromoCategoryCall.
     */
    private PromoCategoryCall createPromoCategoryCall(String idFavoriteShop, WeakReference<CallListener> weakListener) {
        final PromoCategoryCall promoCall = getPromoCategoryCall(idFavoriteShop);
        CallListener callListener = new CallListener() {
            public void onFinish(AbstractCall call) {
                super.onFinish(call);
                if(weakListener.get() != null){
                    weakListener.get().onFinish(promoCall);
                }
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);
                if(weakListener.get() != null){
                    weakListener.get().onError(promoCall);
                }
            }
        };

        promoCall.setListener(callListener);

        return promoCall;
    }

    /**
     * Forwarding wrapper for a PromoCall; takes idFlyerMaster as a parameter, so the caller
     * decides which value is used.
     */
    private PromoCall createPromoCall(String idFavoriteShop, String idFlyerMaster, int page, WeakReference<CallListener> weakListener) {
        final PromoCall promoCall = getPromoCall(idFavoriteShop, idFlyerMaster, page);
        CallListener callListener = new CallListener() {
            public void onFinish(AbstractCall call) {
                super.onFinish(call);
                if(weakListener.get() != null){
                    weakListener.get().onFinish(promoCall);
                }
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);
                if(weakListener.get() != null){
                    weakListener.get().onError(promoCall);
                }
            }
        };

        promoCall.setListener(callListener);

        return promoCall;
    }

    /**
     * Forwarding wrapper for a PromoDetailCall built by getPromoDetailCall.
     */
    private PromoDetailCall createPromoDetailCall(String productId, String flyerId, String favoriteShopId, WeakReference<CallListener> weakListener) {
        final PromoDetailCall promoDetailCall = getPromoDetailCall(productId, flyerId, favoriteShopId);
        CallListener callListener = new CallListener() {
            public void onFinish(AbstractCall call) {
                super.onFinish(call);
                if(weakListener.get() != null){
                    weakListener.get().onFinish(promoDetailCall);
                }
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);
                if(weakListener.get() != null){
                    weakListener.get().onError(promoDetailCall);
                }
            }
        };

        promoDetailCall.setListener(callListener);

        return promoDetailCall;
    }

    /**
     * Forwarding wrapper for a BannerCall, which takes no arguments.
     */
    private BannerCall createBannerCall(WeakReference<CallListener> weakListener) {
        final BannerCall bannerCall = new BannerCall();
        CallListener callListener = new CallListener() {
            public void onFinish(AbstractCall call) {
                super.onFinish(call);
                if(weakListener.get() != null){
                    weakListener.get().onFinish(bannerCall);
                }
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);
                if(weakListener.get() != null){
                    weakListener.get().onError(bannerCall);
                }
            }
        };

        bannerCall.setListener(callListener);

        return bannerCall;
    }

    @Override
    public void requestFlyerAndFirstPage(final IStore store, final String flyerId, final CallListener listener) {
        final WeakReference<CallListener> weakListener = new WeakReference<CallListener>(listener);
        // On success this listener stores the FlyerCall's pages in flyerPages and downloads only
        // the first page, whose result goes to the caller's listener. The caller is not told about
        // the FlyerCall's own success, and a flyer with no pages produces no callback at all.
        CallListener l = new CallListener() {
            public void onFinish(AbstractCall call) {
                super.onFinish(call);
                flyerPages = ((FlyerCall) call).getFlyerPages();
                if(flyerPages != null && !flyerPages.isEmpty()){
                    // Queues the download and runs executeSync on the main queue again from inside
                    // the FlyerCall's callback.
                    downloadSingleFlyerPages(store, flyerId, flyerPages.get(0), weakListener);
                }
            }

            @Override
            public void onError(AbstractCall call) {
                super.onError(call);
                if(weakListener.get() != null){
                    // A failed FlyerCall goes straight to the caller's listener.
                    weakListener.get().onError(call);
                }
            }
        };
        AbstractCall call = getFlyerCall(flyerId);
        call.setListener(l);
        CallQueue queue = MSSApplication.getWebNetworkClient().getMainQueue();
        queue.addCall(call);
        queue.executeSync();
    }

    /**
     * Queues and runs one download of the page's big image, using the same key prefix and
     * forwarding as downloadFlyerPages; it expects the listener already wrapped in a
     * WeakReference.
     */
    public void downloadSingleFlyerPages(final IStore store, final String flyerId, final FlyerPage flyerPage, final WeakReference<CallListener> weakListener) {
        final CallQueue queue = MSSApplication.getWebNetworkClient().getMainQueue();
        queue.addCall(createFlyerPageDownloadCall(flyerPage.getImgBig(), flyerId, store, weakListener));
        queue.executeSync();
    }
}
