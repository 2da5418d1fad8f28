/*
 * Declares the view, presenter and module contracts for showing a KOL's details and following a
 * KOL. The two module interfaces carry default implementations: each Observable method passes its
 * blocking OkGo request to obtain, and each request method hands the raw OkGo response to
 * extractResponse. The view contracts receive the results through kolDataNotify and
 * notifyKolDtlData.
 */
package com.velsavia.kdproject.component.kol

import com.velsavia.kdproject.base.BaseMoudle
import com.velsavia.kdproject.base.BasePresenter
import com.velsavia.kdproject.base.BaseView
import com.velsavia.kdproject.component.information.bean.KolBean
import com.lzy.okgo.OkGo
import rx.Observable

interface KolContract {

    interface KolView : BaseView {
        fun kolDataNotify()
    }

    interface KolPresenter {
        fun follow(bean: KolBean)
    }

    interface KolDtlView : BaseView {
        /**
         * kol详情返回
         */
        fun notifyKolDtlData(bean: KolBean)
    }

    interface KolDtlPresenter : BasePresenter {
        fun obtainKolDtl()
    }

    interface KolDtlMoudle : BaseMoudle {
        var kolId: Int

        /**
         * The default argument reads this.kolId at call time, so a caller that omits it gets
         * whatever id the implementer currently holds.
         */
        fun obtainKolDtl(kolId: Int = this.kolId): Observable<String> {
            return obtain {
                netKolDtl(kolId)
            }
        }

        /**
         * 获取kol详细信息
         * @param kolId : kol id
         */
        fun netKolDtl(kolId: Int): String? {
            // execute() is synchronous and blocks the calling thread until the response arrives,
            // so callers run it off the main thread, as KolFollowManager does with
            // Schedulers.io().
            val str = OkGo.get<String>("https://api.example/api/v1/author")
                    .params("kol_id", kolId)
                    .execute()
            return extractResponse(str)
        }
    }

    interface KolMoudle : BaseMoudle {
        var kolId: Int

        /**
         * The id is always passed on explicitly here, so netFollow's default of this.kolId is not
         * used on this path.
         */
        fun follow(kolId: Int): Observable<String> {
            return obtain {
                netFollow(kolId)
            }
        }

        /**
         * 关注 kol
         */
        fun netFollow(kolId: Int = this.kolId): String? {
            val str = OkGo.post<String>("https://api.example/api/v1/watch")
                    .params("kol_id", kolId)
                    .execute()
            return extractResponse(str)
        }
    }
}
