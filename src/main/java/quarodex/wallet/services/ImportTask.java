/*
 * Background import that replaces the local catalog store with data carried in intent extras.
 * doInBackground passes the intents to importData. For each intent, importData opens a
 * CatalogStore, starts a transaction, clears the store and inserts the "catalogs", "tsp" and
 * "goods" parcelable lists in that order. Goods bring their fields, and fields of type "list"
 * bring their option items. The transaction is ended and the store closed in a finally block, and
 * onPostExecute hands the null result to onResult on the UI thread.
 */
package quarodex.wallet.services;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

import quarodex.wallet.catalog.CatalogStore;
import quarodex.wallet.core.parcelables.PrclCatalog;
import quarodex.wallet.core.parcelables.PrclField;
import quarodex.wallet.core.parcelables.PrclGood;
import quarodex.wallet.core.parcelables.PrclGoodList;
import quarodex.wallet.core.parcelables.PrclTsp;
import quarodex.wallet.global.AppState;

public class ImportTask extends AsyncTask<Intent, Long, Long> {		//ЗАГРУЗКА ДАННЫХ В БД
    final SvConnService service;
    
    public ImportTask(SvConnService svc) {
    	this.service = svc;
    }
    
    /**
     * Empty hook run on the UI thread after the import; subclasses override it to react to
     * completion.
     */
    protected void onResult(Long result) {
    }
    
    protected Long importData(Intent... intent) {
		AppState.logger.log("SvConnService()","///////////////////////////////////////////doInBackground",1);
		// Locks on the interned literal "dblock", the same monitor TestImportTask takes, so these
		// two imports run one at a time.
		synchronized("dblock") {
			for (Intent intent1: intent) {
				Bundle b = intent1.getExtras();
				
				PrclCatalog prP;
				CatalogStore catalogHelper = new CatalogStore(this.service.context);
				
				catalogHelper.openCatalog();
				catalogHelper.beginTransaction();
				try {
				// Each intent clears the store first, so after several intents only the last one's
				// data remains.
				catalogHelper.clearCatalog();

				ArrayList<PrclCatalog> r = b.getParcelableArrayList("catalogs");
	
				Iterator<PrclCatalog> iterator = r.iterator();
				while (iterator.hasNext()) {
					prP = iterator.next();
					catalogHelper.insertCatalog(prP.getCatId(),prP.getName(),prP.getParentCat());
				}		
				
				ArrayList<PrclTsp> rt = b.getParcelableArrayList("tsp");
				Iterator<PrclTsp> iteratorT = rt.iterator();
				
				while (iteratorT.hasNext()) {
					PrclTsp tspP = iteratorT.next();
					String loc = tspP.getCoordinates();
					// Coordinates are "lng;lat": for "37.6;55.7", sv[0] gives lng 37.6 and sv[1]
					// gives lat 55.7.
					String[] sv = loc.split(";");
					double lng = Double.parseDouble(sv[0]);
					double lat = Double.parseDouble(sv[1]);
					catalogHelper.insertTsp(tspP.getTspId(),tspP.getName(),tspP.getAddress(),tspP.getPhone(),lng,lat,tspP.getDescription());
				}		
	
				ArrayList<PrclGood> rg = b.getParcelableArrayList("goods");
				Iterator<PrclGood> iteratorG = rg.iterator();
				while (iteratorG.hasNext()) {
					PrclGood goodsP = iteratorG.next();
					
					String loc = goodsP.getCoordinates();
					String[] sv = loc.split(";");
					double lng = Double.parseDouble(sv[0]);
					double lat = Double.parseDouble(sv[1]);

					catalogHelper.insertGood(goodsP.getGoodId(),goodsP.getTspId(),goodsP.getCatId(),goodsP.getName(),lng,lat,goodsP.getDescription(),
							goodsP.getMinAmount(),goodsP.getMaxAmount(),goodsP.getCommission(),goodsP.getBankName(),goodsP.getBankInn(),goodsP.getBankAddr(),goodsP.getBankInfo());
	
					ArrayList<PrclField> rFields = (ArrayList<PrclField>) goodsP.getFields();
					Iterator<PrclField> iteratorF = rFields.iterator();
					while (iteratorF.hasNext()) {
						long listId = 0;
						PrclField fieldsP = iteratorF.next();
						// insertField returns the new field's id, which becomes the parent key for
						// that field's list items below.
						listId = catalogHelper.insertField(fieldsP.getName(),goodsP.getGoodId(),fieldsP.getDescription(),fieldsP.getType(),fieldsP.getLimit(),fieldsP.getMult(),fieldsP.getRequired());
						
						if(fieldsP.getType().equals("list")) {
							ArrayList<PrclGoodList> rList = (ArrayList<PrclGoodList>) fieldsP.getList();
							Iterator<PrclGoodList> iteratorL = rList.iterator();
							while (iteratorL.hasNext()) {
								PrclGoodList listP = iteratorL.next();
								catalogHelper.insertListItem(listP.getLabel(),listP.getValue(),listId);
							}
						}
					}	
				}
				} finally {
				// Runs even if parsing or an insert throws, so the transaction is ended and the
				// store closed on every path.
				catalogHelper.endTransaction();
				catalogHelper.closeCatalog();
				}
			}
		}
		return null;
    }

    @Override
    protected Long doInBackground(Intent... intents) {
        return importData(intents);
    }

    @Override
    protected void onPostExecute(Long result) {
        onResult(result);
    }
	
}
