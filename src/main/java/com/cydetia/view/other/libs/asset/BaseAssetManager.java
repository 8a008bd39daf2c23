/*
 * Keeps a module's bundled asset files mirrored in a folder named after the module under the app's
 * asset folder. A JSON descriptor named after the module with a .property suffix is read both from
 * the assets and from that folder; when their versions differ or expected files are missing,
 * copy() wipes the folder and copies the descriptor, the index page and whatever the subclass
 * adds. Subclasses supply the descriptor's model class and may extend the missing-file check and
 * the copy.
 */
package com.cydetia.view.other.libs.asset;

import android.content.Context;
import android.text.TextUtils;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.other.util.DJFileUtil;

import java.io.File;
import java.io.IOException;

public abstract class BaseAssetManager {

	protected Context mContext;
	protected File assetFilefile;
	protected AssetCopyer copyer;
	public String indexPage;
	protected String moduleName;
	public BaseAssetManager(Context context,String moduleName){
		mContext = context;
		this.moduleName = moduleName;
		copyer = new AssetCopyer(mContext);
		// Target folder, for example the asset folder plus /portal for module "portal".
		assetFilefile = new File(DJFileUtil.getAssetFolder().getAbsolutePath()+"/"+this.moduleName);
	}
	
	public abstract Class<? extends BaseAssetModel> getAssetModel();
	
    protected BaseAssetModel getLocal(){
    	
    	
        File file = new File(assetFilefile.getAbsolutePath(),moduleName+".property");
        if (file.exists()) {
            String str = new String(FileUtil.getBytes(file));
            if (!TextUtils.isEmpty(str)) return JSONUtil.parseJSON(str,getAssetModel());
        }
        
        return null;

    }
        //getAsset()读取应用asset下的配置文件
        protected BaseAssetModel getAsset(){
        	AssetCopyer copyer = new AssetCopyer(mContext);
            BaseAssetModel model = null;
            try {
            	// The bundled descriptor sits at module/module.property inside assets; any read or
            	// parse failure leaves the result null.
            	String property = copyer.getAssetsProperty(moduleName+"/"+moduleName+".property");
            	if (!TextUtils.isEmpty(property)) model = JSONUtil.parseJSON(property,getAssetModel());
            }catch(Exception e){
                e.printStackTrace();
            }
            return model;
        }
        
        /**
         * Starts true and is cleared only when both descriptors parse with equal non-null
         * versions, the index page exists on disk and the subclass check finds nothing missing;
         * any exception keeps true. It also sets indexPage from the bundled descriptor, which
         * copy() then uses.
         */
        public boolean checkNeedCopy(){
        	boolean needCopy=true;
        	try{
        		BaseAssetModel local = getLocal();
        		BaseAssetModel asset = getAsset();
        		if (asset!= null) indexPage = asset.getFacade();
        		 if ( local!= null && asset!= null && local.getVersion()!=null && asset.getVersion()!=null){
   	                 if (local.getVersion().equals(asset.getVersion())){
   	                	 needCopy=false;
   	                	 File file = new File(DJFileUtil.getAssetFolder().getAbsolutePath()+"/"+this.moduleName);
   	                	 if (!TextUtils.isEmpty(indexPage) && !new File(file,indexPage).exists()) needCopy = true;
   	                     if (!needCopy) needCopy = checkChildNeedCopy(needCopy, asset);
   	                 }
        		 }
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        	return needCopy;
        }
        
    	protected boolean checkChildNeedCopy(boolean needCopy,BaseAssetModel asset){
    		return needCopy;
    	}
    	
    	public void copy(){
    		if (checkNeedCopy()){
    			// The old folder is removed first so files left out of the new version do not
    			// linger.
    			FileUtil.deleteFile(assetFilefile.getAbsolutePath());
    			BaseAssetModel asset = getAsset();
    			if (asset!= null){
    				try {
    					copyer.copyFile(moduleName+"/"+moduleName+".property", assetFilefile);
						copyer.copyFile(moduleName+"/"+indexPage, assetFilefile);
					} catch (IOException e) {
						e.printStackTrace();
					}
    				// Runs even if copying the descriptor or index page failed, since that
    				// exception is only logged.
    				copyResource(asset);
    			}
    		}
    	}
        
    	protected void copyResource(BaseAssetModel asset){
    	}
    	
    	public String getIndexPage(){
    		return indexPage;
    	}

}
