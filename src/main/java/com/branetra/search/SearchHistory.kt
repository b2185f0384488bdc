/*
 * ObjectBox entity storing one search's name, type and creation time.
 */
package com.branetra.search

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class SearchHistory {
    @Id
    var id: Long = 0


    var searchName: String = ""

    var searchType = 2

    var createTime: Long = 0
}
