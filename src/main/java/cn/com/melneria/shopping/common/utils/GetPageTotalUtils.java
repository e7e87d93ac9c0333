/*
 * Computes how many pages count items fill at size per page, rounding up; e.g. 25 items at 10 give
 * 3, and a zero size or count gives 0.
 */
package cn.com.melneria.shopping.common.utils;

public class GetPageTotalUtils {
    public static int getPageTotal(int count,int size){
        int pageTotal;
        if(size==0||count==0){
            pageTotal = 0;
        }else{
            if(count%size==0){
                pageTotal = count/size;
            }else{

                pageTotal = count/size+1;
            }
        }
        return pageTotal;
    }
}
