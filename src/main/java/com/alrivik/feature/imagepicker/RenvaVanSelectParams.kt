package com.alrivik.feature.imagepicker

import app.card.factory.ItemModel

/**
 * Select parameters of the image picker when it chooses the reference image of a same-style
 * template: the template item the chosen image is for.
 */
class RenvaVanSelectParams(val channelData: ItemModel)
